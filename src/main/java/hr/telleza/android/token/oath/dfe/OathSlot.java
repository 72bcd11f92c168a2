/*
 * Token slot data that adds a second seed, a second counter, an extras array and a tag taken from
 * the suite string, and wipes seed2 when cleared.
 */
package hr.telleza.android.token.oath.dfe;

import hr.telleza.android.token.oath.OathTokenData;

import java.util.Arrays;

public class OathSlot extends OathTokenData {

    private byte[] seed2;

    private byte[] counter2;
    
    private Object[] extras;
    
	private String tag;
	
    public byte[] getCounter2() {
		return counter2;
	}

	public byte[] getSeed2() {
		return seed2;
	}

	public void setCounter2(byte[] counter2) {
		this.counter2 = counter2;
	}
	
	public void setSeed2(byte[] seed2){
		this.seed2 = seed2;
	}

	@Override
	public void clear(){
		super.clear();
		// seed2 is zeroed and then set to null, while counter2, extras and tag are left as they
		// are.
		if(seed2 != null){
			Arrays.fill(seed2, (byte)0);
			seed2 = null;
		}
	}

	// The suite may carry a tag after '#'; it is split off and kept separately
	@Override
	public void setOcraSuite(String ocraSuite) {
		// Only the text between the first and second '#' becomes the tag, so A#B#C gives suite A
		// and tag B; a suite with no '#' keeps the earlier tag.
		if(ocraSuite != null && ocraSuite.indexOf('#') >=0){
			tag = ocraSuite.substring(ocraSuite.indexOf('#')+1);
			if(tag.indexOf('#') >= 0){
				tag=tag.substring(0, tag.indexOf('#'));
			}
			if(ocraSuite.indexOf('#') >=0){
				ocraSuite = ocraSuite.substring(0,ocraSuite.indexOf('#'));
			}
		}
		super.setOcraSuite(ocraSuite);
	}

	public Object[] getExtras() {
		return extras;
	}

	public String getTag() {
		return tag;
	}
	
	
}
