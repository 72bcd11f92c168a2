/*
 * Tests a ClientResult; ClientLoader builds its result again for as long as the handler's test
 * returns true.
 */
package hr.telleza.android.stub;

public interface ResultFilter {
    boolean matches(ClientResult result);
}
