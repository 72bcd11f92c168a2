package hr.eldeNex.eldeNex.BEOPZK.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The string runtime the integrity check builds its names with (in-memory AES, length header, concat). */
@RunWith(RobolectricTestRunner.class)
public class SecureStringTest {

    @Test
    public void aChainOfPiecesJoinsInCallOrderThroughWrappedSources() {
        RandomSource.Sequence sequence = RandomSource.create().sourceWith1().emptySourceW().sourceWith2().chainedC0();
        SecureString joined = new RandomSource.SequencePair(sequence, sequence).sourceWith9().tryGenerate();
        assertEquals("129", joined.toString());
    }

    @Test
    public void textOf127CharsOrMoreKeepsItsLengthThroughTheLongHeader() throws Exception {
        char[] text = new char[300];
        Arrays.fill(text, 'ž');
        String expected = new String(text);
        SecureString secret = SecureString.fromString(expected);
        assertEquals(expected, secret.toString());
        assertEquals(300, secret.length());
        assertEquals(secret, SecureString.fromString(expected));
        assertNotEquals(secret, SecureString.fromString(expected.substring(1)));
    }

    @Test
    public void textOf65536BytesOrMoreComesBackWhole() throws Exception {
        String expected = new String(new char[70000]).replace('\0', 'a');
        SecureString secret = SecureString.fromString(expected);
        assertEquals(70000, secret.length());
        assertTrue(expected.equals(secret.toString()));
    }

    @Test
    public void concatDestroysTheReceiverButNotTheArgument() throws Exception {
        SecureString head = SecureString.fromString("ab");
        SecureString tail = SecureString.fromString("cd");
        SecureString joined = head.concat(tail);

        assertEquals("abcd", joined.toString());
        assertEquals("cd", tail.toString());
        // A destroyed string equals nothing, not even itself, and no longer shows its text.
        assertFalse(head.equals(head));
        assertTrue(head.toString().startsWith(SecureString.class.getName() + "@"));
    }
}
