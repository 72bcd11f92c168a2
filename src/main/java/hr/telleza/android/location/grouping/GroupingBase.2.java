package hr.telleza.android.location.grouping;

/**
 * Has no members and adds nothing beyond the type itself.
 */
public abstract class GroupingBase
{
}
