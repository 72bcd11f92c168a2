package hr.telleza.android.widget;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import hr.telleza.android.jimba.cecro.R;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Keypad laid out as rows of weighted key views, filled through KeypadBuilder. A click sends the
 * key's codes, in order, to the KeyListener.
 */
public class CustomVirtualKeypad extends FrameLayout implements View.OnClickListener {

	public interface KeyListener {
		public void onKey2(int code);
	}
	
	private KeyListener listener = null;
	private boolean shuffleEnabled = false;
	private List rows = new ArrayList(5);	// A row is a horizontal line of buttons in the keypad.
	private SparseArray keysById;	// A map of KeyModel instances by Key IDs.
	private int rowSpacing = 0;
	
    public CustomVirtualKeypad(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // RowBuilder.register fills this map. buildLayout draws nothing while it is empty.
        keysById = new SparseArray(15);	// Pre-allocated for 15 keys.
    }

	/**
	 * A nonzero iconRes gives an ImageButton; otherwise the key is a FontButton with a text label.
	 * The KeyModel is stored as the view's tag so onClick can read its codes.
	 */
	private View createKeyView(KeyModel key)
	{
		View view;
		if (key.iconRes != 0)
		{
			// Icon key
			ImageButton imageButton;

			// A style of -1 means that the constructor without a style is used.
			if (key.style == -1)
			{
				imageButton = new ImageButton(getContext());
			}
			else
			{
				imageButton = new ImageButton(getContext(), null, key.style);
			}
			view = imageButton;
			imageButton.setImageResource(key.iconRes);
			imageButton.setScaleType(ImageView.ScaleType.CENTER);
		}
		else
		{
			// String label key
			FontButton button;
			if (key.style == -1)
			{
				button = new FontButton(getContext());
			}
			else
			{
				button = new FontButton(getContext(), null, key.style);
			}
			if (key.textAppearance != 0)
			{
				button.setTextAppearance(getContext(), key.textAppearance);
			}
			if (key.subtitle == null)
			{
				button.setText(key.label);
			}
			else
			{
				// The label must be non-null when a subtitle is set, because its length places the
				// span. For label "1" and subtitle "ABC", the text is "1\nABC" and the span covers
				// indices 2..5, which is only "ABC".
				SpannableString label = SpannableString.valueOf(key.label + "\n" + key.subtitle);
				// A false dip flag means subtitleSize is in pixels.
				label.setSpan(new AbsoluteSizeSpan(key.subtitleSize, false), key.label.length() + 1, label.length(), 0);
				button.setText(label);
			}
			// Only "black" and "default" change colours. Any other value, or null, keeps the
			// colours from the style and the text appearance.
			if (key.colorScheme!= null && key.colorScheme.equals("black")){
				button.setTextColor(getResources().getColor(R.color.text_color));
				button.setBackgroundResource(R.color.background_btn2);
			}
			if (key.colorScheme!= null && key.colorScheme.equals("default")){
				button.setTextColor(getResources().getColor(R.color.r_green));
				button.setBackgroundResource(R.color.background_btn2);
			}
			// This runs after setTextAppearance, so this size always replaces the size from the
			// style or the text appearance.
			button.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R.dimen.large_text_1));
			// Clearing the transformation shows the label exactly as given, e.g. without an
			// all-caps transform from the style.
			button.setTransformationMethod(null);
			
			view = button;
		}

		// Zero width plus weight makes keys split the row width in proportion to their weights.
		LinearLayout.LayoutParams viewLayout = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, key.weight);
		view.setLayoutParams(viewLayout);
		view.setId(key.id);
		// This runs after the colour scheme, so an explicit background replaces background_btn2.
		if (key.background != 0)
		{
			view.setBackgroundResource(key.background);
		}
		view.setEnabled(key.enabled);
		// INVISIBLE rather than GONE keeps the slot, so the other keys in the row do not stretch.
		view.setVisibility(key.visible ? View.VISIBLE : View.INVISIBLE);
		view.setOnClickListener(this);
		view.setTag(key);
		
		return view;
	}
	
	private void buildLayout() {
		// Clearing first means a repeated apply() replaces the keypad instead of stacking a second
		// one.
		removeAllViews();
		
		// If shuffle is enabled, we will shuffle the keys before building the view hierarchy.
		if (shuffleEnabled)
		{
			// The shuffle reorders the row lists in place, so each rebuild produces a new order.
			shuffleKeys();
		}
		
		if (keysById.size() > 0)
		{
			// Create this part by convert the row trees one by one and attaching it to the layout.
			LinearLayout keypadView = new LinearLayout(getContext());
			keypadView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			keypadView.setOrientation(LinearLayout.VERTICAL);
			
			int rowNum = 0;
			// Proceed with the rows, going  one by one
			for (Iterator i = rows.iterator(); i.hasNext(); rowNum++)
			{
				Row row = (Row) i.next();
				LinearLayout rowView = new LinearLayout(getContext());
				// Zero height plus row weight makes rows split the keypad height.
				LinearLayout.LayoutParams rowLayout = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, row.weight); 
				// Spacing goes only between rows, never above the first one.
				if (rowNum > 0)
				{
					rowLayout.topMargin = rowSpacing;
				}
				rowView.setLayoutParams(rowLayout);
				rowView.setOrientation(LinearLayout.HORIZONTAL);
				// With this done, we go through the columns in this row, creating and adding buttons.
				int colNum = 0;
				for (Iterator j = row.keys.iterator(); j.hasNext(); colNum++)
				{
					KeyModel key = (KeyModel) j.next();
					// First, create the view for the key.
					View keyView = createKeyView(key);
					// ----------------------------------------
					LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) keyView.getLayoutParams();
					// Margins are raw pixels, with 5 above and below. With 3 keys the outer edges
					// get 0 and each gap is 3 (2+1, 1+2). Any other row size gives only the first
					// two keys margins, with a 3 px gap (1+2).
					if (row.keys.size() == 3){
						switch (colNum){
						case 0: params.setMargins(0, 5, 2, 5); break;
						case 1: params.setMargins(1, 5, 1, 5); break;
						case 2: params.setMargins(2, 5, 0, 5); break;
						}
					}else {
						switch (colNum){
						case 0: params.setMargins(0, 5, 1, 5); break;
						case 1: params.setMargins(2, 5, 0, 5); break;
						}
					}
					keyView.setLayoutParams(params);
					// ----------------------------------------
					
					// ... and then add it to our current row view.
					rowView.addView(keyView);
				}
				// Having done creating the row, attach it to our keypad.
				keypadView.addView(rowView);
			}
			
			// Add the keypad view into the frame.
			addView(keypadView);
		}
	}
	
	/**
	 * Shuffleable keys trade places across all rows. Keys with shuffleable false keep their exact
	 * slot.
	 */
	private void shuffleKeys() {
		// Shuffleable keys are shuffled across all rows; the other keys keep their positions.
		
		// We are shuffling keys in the buffer; the buffer is sized for all keys.
		List keysBuffer = new ArrayList(keysById.size());

		// First populate our buffer.
		for (Iterator i = rows.iterator(); i.hasNext(); )
		{
			Row row = (Row) i.next();
			for (Iterator j = row.keys.iterator(); j.hasNext(); )
			{
				KeyModel key = (KeyModel) j.next();

				// If a key is shuffleable, it goes to the buffer, where it can be later randomly replaced 
				// with another shuffleable key.
				if (key.shuffleable)
				{
					keysBuffer.add(key);
				}
			}
		}
		
		// Once the buffer is populated, shuffle the entries.
		Collections.shuffle(keysBuffer, new SecureRandom());
		
		// Now, walk through all keys that are shuffleable, and replace them with values from buffer, one by one.
		for (Iterator i = keysBuffer.iterator(), q = rows.iterator(); q.hasNext(); )
		{
			Row row = (Row) q.next();
			int keyNum = 0;
			for (Iterator j = row.keys.iterator(); j.hasNext(); keyNum++)
			{
				KeyModel key = (KeyModel) j.next();
				// The buffer holds exactly one entry per shuffleable slot, read in the same row
				// order. Every such slot therefore gets a key, and each key is used once.
				if (key.shuffleable && i.hasNext())
				{
					// set() replaces an element without changing the list size, so the iterator j
					// stays valid.
					row.keys.set(keyNum, (KeyModel) i.next());
				}
			}
		}
	}

	/**
	 * Keypads are built using a special builder element -- a KeypadBuilder.
	 */
	public class KeypadBuilder {

		private List rows = new ArrayList(5);
		private int rowSpacing = 0;

		private KeypadBuilder() {
		}

		public void apply() {
			// The builder's list replaces the keypad's list itself, not a copy, and the layout is
			// then rebuilt.
			CustomVirtualKeypad.this.rows = this.rows;
			CustomVirtualKeypad.this.rowSpacing = this.rowSpacing;
			buildLayout();
		};

		/** Same as {@link #apply()}. */
		public void build() {
			apply();
		}
		
		/**
		 * Starts adding a new row to the keypad.
		 * 
		 * The row is added to the keypad builder when {@link RowBuilder#endRow()} is called.
		 * 
		 * @return A RowBuilder instance that allows you to populate the row.
		 */
		public RowBuilder addRow() {
			// The row reaches the keypad builder only when RowBuilder.endRow() is called.
			return new RowBuilder(this);
		}
	}

	public class RowBuilder {
		/**
		 * The row being populated; it is added to the keypad builder when population is finished.
		 */
		private Row row = new Row();
		private KeypadBuilder layout;
		
		private RowBuilder(KeypadBuilder layout) {
			this.layout = layout;
		}
		
		/**
		 * Causes the layout builder to add a new key to the row currently being constructed.
		 * Keys are added in the order in which their population is finished, so you typically
		 * add keys one by one, from left to right.
		 *   
		 * @param id of the key
		 * @return KeyBuilder instance for chaining which you can use to further populate the key
		 */
		public KeyBuilder addKey(int id) {
			return new KeyBuilder(id, this);
		}

		/**
		 * Adds key to the row and registers it with the keypad by its ID.
		 * 
		 * Called by {@link KeyBuilder#endKey()} once population of the key is finished.
		 * 
		 * @param key to be added to the row currently being built
		 */
		private void register(KeyModel key) {
			this.row.keys.add(key);
			// A repeated id replaces the earlier map entry, but the row list keeps both keys.
			keysById.put(key.id, key);
		}

		/**
		 * Acknowledges that the row population is over and adds the row to the keypad builder
		 * from which this row builder was created.
		 * 
		 * @return the keypad builder
		 */
		public KeypadBuilder endRow() {
            this.layout.rows.add(this.row);
			return this.layout;
		}
	}

	public class KeyBuilder {
		/**
		 * This is the key whose population is in progress.
		 */
		private KeyModel model = new KeyModel();
		/**
		 * This is the RowBuilder that initiated creation of this key builder. Once endKey() is called on this builder, 
		 * it populates the row builder of this key, and then returns the row builder to indicate to the user that any subsequent 
		 * calls are within that scope, not within this key's scope.
		 */
		private RowBuilder rowBuilder;
						
		private KeyBuilder(int id, RowBuilder rowBuilder) {
			this.model.id = id;
			this.rowBuilder = rowBuilder;
		}
		
		/**
		 * The endKey() method of the key builder returns the row builder that initiated creation of this key builder.
		 * In essence it indicates to the user and the builder itself that population of key attributes is over, and that
		 * returning to row level is expected and allowed.
		 * 
		 * @return Row builder from which this key builder was initiated 
		 */
		public RowBuilder endKey() {
			// A key whose builder never reaches endKey() is neither shown nor registered.
			rowBuilder.register(model);
			return rowBuilder;
		}

		/** 
		 * Sets an icon resource for key's label.
		 * 
		 * @param iconRes drawable
		 * @return self, just to enable ongoing population of key attributes
		 */
		public KeyBuilder setIcon(int iconRes) {
			this.model.iconRes = iconRes;
			return this;
		}

		/** 
		 * Sets a style resource for the key.
		 * 
		 * KeyBuilder.setStyle() takes an "id" of an Android style resource, which specifies the default visual attributes
		 * for this individual key only. 
		 * 
		 * @param style resource ID
		 * @return self, just to enable ongoing population of key attributes
		 */
		public KeyBuilder setStyle(int style) {
			this.model.style = style;
			return this;
		}
		
		
		public KeyBuilder setType(String color) {
			this.model.colorScheme = color;
			return this;
		}
		
		/**
		 * Sets a a textual label for the key.
		 *  
		 * KeyBuilder.setLabel() takes a string which should be displayed as a label of the button.
		 * 
		 * @param label to bet set for the button
		 * @return self, just to enable ongoing population of key attributes
		 */
		public KeyBuilder setLabel(String label) {
			this.model.label = label;
			return this;
		}

		/** The label under the name the PIN pad builders use. */
		public KeyBuilder setText(String label) {
			return setLabel(label);
		}

		/**
		 * Keys show no press preview in this keypad, so there is nothing to turn off; kept for the
		 * builders that ask for it.
		 */
		public KeyBuilder setPreviewEnabled(boolean enabled) {
			return this;
		}
		
		/** 
		 * Sets key's weight.
		 * 
		 * Weight is layout weight of keys. Please note that buttons don't automatically know about the weights of 
		 * buttons around them, so all you need to consider the width of the row the button is in -- the widest buttons
		 * should have greater weight, the narrowest ones weight 1.0f.
		 * 
		 * @param weight width of the button, 1.0f for the narrowest button
		 * @return self, just to enable ongoing population of key attributes
		 */
		public KeyBuilder setWeight(float weight) {
			this.model.weight = weight;
			return this;
		}
		
		/**
		 * Call this method with a <code>false</code> parameter to disable shuffling for this key.
		 * 
		 * Keys are shuffleable by default.
		 * 
		 * @param shuffleable whether the key may be shuffled
		 * @return self, just to enable ongoing population of key attributes
		 */
		public KeyBuilder setDigitKey(boolean shuffleable) {
			this.model.shuffleable = shuffleable;
			return this;
		}
		
		/** 
		 * Sets a drawable for button's background.
		 * 
		 * @param background drawable to be set for the button
		 * @return self, just to enable ongoing population of key attributes
		 */
		public KeyBuilder setBackgroundColor(int background) {
			this.model.background = background;
			return this;
		}
		
		/** 
		 * Sets action code(s). The key action.
		 * 
		 * When the button is clicked, the button's action codes are passed, one by one, to the listener (KeyListener) 
		 * set on the keypad.
		 * 
		 * @param codes (int) which are to be sent to the listener 
		 * @return self, just to enable ongoing population of key attributes
		 */
		public KeyBuilder setKeyCode(int... codes) {
			this.model.codes = codes;
			return this;
		}

		/**
		 * Sets a an enabled state of the key.
		 * 
		 * @param enabled enabled state of the key
		 * @return self, just to enable ongoing population of key attributes
		 */
		public KeyBuilder setEnabled(boolean enabled) {
			this.model.enabled = enabled;
			return this;
		}
	}
	
	private static class KeyModel {

		int 	id 			= 0;
		String	label		= null;
		int		iconRes		= 0;
		float 	weight		= 1.0f;
		int		background 	= 0;
		boolean	enabled		= true;
		boolean	visible		= true;
		int		textAppearance = 0;
		int[] 	codes;
		boolean	shuffleable	= true;
		/**
		 * -1 selects the constructor without a style argument in createKeyView.
		 */
		int		style		= -1; // not 0
		String	subtitle	= null;
		int		subtitleSize = 0;
		public String colorScheme;

	}

	private static class Row {

		float	weight 		= 1.0f;
		List	keys 		= new ArrayList(3);
	
	}
	
	public KeypadBuilder createBuilder() {
		return new KeypadBuilder();
	}
	
	/**
	 * null is allowed; clicks then give only haptic feedback.
	 */
	public void setKeyListener(KeyListener listener) {
		this.listener = listener;
	}
	
	@Override
	public void onClick(View v) {
		// Haptic feedback happens even when no listener is set.
		v.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP);
		if (listener != null)
		{
			KeyModel key = (KeyModel) v.getTag();
			int[] codes = key.codes;
			// A key with no codes set gives no callback.
			if (codes != null)
			{
				for (int code : codes)
				{
					listener.onKey2(code);
				}
			}
		}
	}
}
