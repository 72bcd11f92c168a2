/*
 * Holds int index constants and int arrays meant to be read together, each index naming a position
 * in an array. Several indexes share the value 0. Eight arrays hold a single element each, so for
 * them 0 is the only index within bounds.
 */
package hr.telleza.android;

public abstract class StyleableAttrs {
  /**
   * fontEditTextFont, fontTextViewFont, amountEditCurrency, dateEditCancelButtonText,
   * dateEditDialogTitle, xZero and zZero all equal 0, so they cannot be told apart at runtime.
   */
  public static final int fontEditTextFont = 0;
  /**
   * Read against fontTextViewAttrs, which has one element, index 0 is the only valid position.
   */
  public static final int fontTextViewFont = 0;
  /**
   * Indexes into amountEditAttrs, 0 to 5, in the order of its attribute ids.
   */
  public static final int amountEditCurrency = 0;
  /** Index of the font file name in FontButton's and FontCheckBox's one-attribute arrays. */
  public static final int fontButtonFont = 0;
  public static final int fontCheckBoxFont = 0;
  /**
   * Read against amountEditAttrs, which has six elements, these indexes cover 1 to 5. For example,
   * amountEditThousandsSeparator, which is 5, picks the last element.
   */
  public static final int amountEditCurrencyGravity = 1;
  public static final int amountEditDecimalPlaces = 2;
  public static final int amountEditDecimalSeparator = 3;
  public static final int amountEditMaxAmount = 4;
  public static final int amountEditThousandsSeparator = 5;
  /**
   * Read against dateEditTextAttrs, which has six elements, index 0 picks the first one.
   */
  public static final int dateEditCancelButtonText = 0;
  /**
   * Indexes 4 and 5 pick the last two of dateEditTextAttrs' six elements.
   */
  public static final int dateEditPrependDayOfWeek = 4;
  public static final int dateEditPositiveButtonText = 5;
  /**
   * Also 0, so if read against dateEditTextAttrs it picks the same first element as
   * dateEditCancelButtonText.
   */
  public static final int dateEditDialogTitle = 0;
  public static final int xZero = 0;
  public static final int zZero = 0;
  public static final int[] amountEditAttrs = { 2130969000, 2130969001, 2130969042, 2130969043, 2130969549, 2130970014 };
  public static final int[] chipAttrs = { 2130968733, 2130969439 };
  public static final int[] cardAttrs = { 16843173, 16843551, 16844359, 2130968658, 2130969342 };
  public static final int[] fabAttrs = { 2130969270, 2130969275, 2130969279, 2130969650 };
  public static final int[] toolbarAttrs = { 2130969340, 2130969883 };
  public static final int[] textAttrs = { 16842931, 2130969361, 2130969362, 2130969363, 2130969412, 2130969422, 2130969423 };
  /**
   * Six elements, so valid indexes run from 0 to 5.
   */
  public static final int[] dateEditTextAttrs = { 2130968789, 2130969036, 2130969552, 2130969566, 2130969706, 2130969798 };
  public static final int[] dividerAttrs = { 2130969060 };
  public static final int[] spinnerAttrs = { 2130969050 };
  public static final int[] radioAttrs = { 2130968599, 2130968600, 2130968601, 2130968602, 2130968604, 2130968605, 2130968606, 2130968607 };
  public static final int[] switchAttrs = { 2130969789 };
  /**
   * sliderAttrs, fontButtonAttrs, fontCheckBoxAttrs, badgeAttrs, fontEditTextAttrs, rowAttrs,
   * fontTextViewAttrs and stepAttrs hold the same single id, each in its own array.
   */
  public static final int[] sliderAttrs = { 2130968603 };
  public static final int[] fontButtonAttrs = { 2130968603 };
  public static final int[] fontCheckBoxAttrs = { 2130968603 };
  public static final int[] badgeAttrs = { 2130968603 };
  public static final int[] fontEditTextAttrs = { 2130968603 };
  public static final int[] menuAttrs = { 2130969217, 2130969218, 2130969219, 2130969220, 2130969221, 2130969222, 2130969223 };
  /**
   * Ten elements, so valid indexes run from 0 to 9.
   */
  public static final int[] listAttrs = { 16844082, 16844083, 16844095, 16844143, 16844144, 2130969215, 2130969224, 2130969225, 2130969226, 2130970103 };
  public static final int[] rowAttrs = { 2130968603 };
  public static final int[] fontTextViewAttrs = { 2130968603 };
  public static final int[] stepAttrs = { 2130968603 };
  public static final int[] pickerAttrs = { 2130968581, 2130968582, 2130968583, 2130968584, 2130968585, 2130968586, 2130968587, 2130968588 };
  /**
   * Twelve elements, so valid indexes run from 0 to 11.
   */
  public static final int[] dialogAttrs = { 16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051 };
  public static final int[] navAttrs = { 16843173, 16844052 };
  public static final int[] searchAttrs = { 2130969002, 2130969546, 2130969565 };
  public static final int[] layoutAttrs = { 2130969431, 2130969432, 2130969433, 2130969553, 2130969828 };
  public static final int[] gridAttrs = { 2130968576, 2130968578, 2130968579, 2130968580 };
}
