/*
 * Table variant of the DFE token that keeps the inherited serialization and 3DES locking, adding
 * only pass-through constructors and two private static constants.
 */
package hr.telleza.android.token.oath.dfe;

import java.io.IOException;
import java.io.ObjectInput;

public class OathDfeTableToken extends OathDfeToken {

	/**
	 * This no-argument path serves subclasses that read the stream themselves, such as
	 * OathDfeTableAesToken.
	 */
	protected OathDfeTableToken() {
		super();
	}
	
	public OathDfeTableToken(ObjectInput in) throws IOException, ClassNotFoundException {
		super(in);
	}

	private static int[][] pairTable = {
		new int[]{ 0, 0},
        new int[]{ 0, 1},
        new int[]{ 0, 2},
		new int[]{ 1, 0},
        new int[]{ 1, 1},
        new int[]{ 1, 2}
    };
	
	private static long defaultInterval = 1<<27;
    
}
