/*
 * Fixed-size table of entries addressed by index, each holding an int code (field A), an int level
 * (field B) and a boolean set flag.
 */
package hr.telleza.android.token.sxs;

public class FlagSet {
    public int count;
    private int size;

    private Flag[] flags;


    public FlagSet(int size){
        this.size = size;
        this.flags = new Flag[size];

        // Every slot is filled here, so the accessors never meet a null entry.
        for (int i = 0; i < size; i++){
            flags[i] = new Flag();
        }
    }

    public int getSize(){
        return this.size;
    }

    /**
     * Indexes past the end read as unset here, but every other accessor throws
     * ArrayIndexOutOfBoundsException for them, and this one also throws for negative indexes.
     */
    public boolean isFlagSet(int i){
        if (i < flags.length)
            return flags[i].set;
        else
            return false;
    }

    public int getFlagBit(int i){
        return flags[i].set  ? 1 : 0;
    }

    public int getFieldB(int i){
        return flags[i].level;
    }

    public int getFieldA(int i){
        return flags[i].code;
    }

    public void setFlag(int i, boolean set){
        flags[i].set = set;
    }

    public void setFieldB(int i, int value){
        flags[i].level = value;
    }

    public void setFieldA(int i, int value){
        flags[i].code = value;
    }

    private class Flag {
        int code;
        int level;
        boolean set;
    }
}
