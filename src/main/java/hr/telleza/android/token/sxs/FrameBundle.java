/*
 * Pairs a response strategy with the FlagSet and ParamTriple it is initialized with. apply hands
 * these to the strategy together with the key, and the three build methods delegate to the
 * strategy's counter, challenge and date entry points. value is an int that callers set and read,
 * and nothing here uses it.
 */
package hr.telleza.android.token.sxs;

import hr.telleza.android.utils.SecureCharSequence;

import java.util.Date;

public class FrameBundle {
    FlagSet params;

    int value;
    ParamTriple flags;
    ResponseGenerator strategy;

    public FrameBundle(FlagSet params, ParamTriple flags, ResponseGenerator strategy){
        this.params = params;
        this.flags = flags;
        this.strategy = strategy;
    }

    public int getValue(){
        return value;
    }

    public FlagSet getParams(){
        return params;
    }

    public SecureCharSequence buildFromLong(long offset) {
        return strategy.valueAt(offset);
    }

    public SecureCharSequence buildFromString(String challenge) {
        return strategy.respond(challenge);
    }

    public SecureCharSequence buildFromDate(Date date) {
        return strategy.respondAt(date);
    }

    public ParamTriple getFlags(){
        return flags;
    }

    public ResponseGenerator getStrategy(){
        return strategy;
    }

    public void apply(KeyMaterial key){
        strategy.initialize(key, params, flags);
    }

    public void setValue(int v) {
        value = v;
    }
}
