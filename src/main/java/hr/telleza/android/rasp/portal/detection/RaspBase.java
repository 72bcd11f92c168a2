/*
 * Empty abstract base class with no members of its own.
 */
package hr.telleza.android.rasp.portal.detection;

public abstract class RaspBase
{
}
