/*
 * Collects file names from a per-process text file. listLibraries builds the path from static
 * strings and the current process id, then reads every line. It keeps the last path element of
 * lines that end with either of two suffixes, or that contain either suffix and end with a third.
 * The result is a set, so repeated names appear once. All seven strings are SecureString constants
 * evaluated once, when the class loads.
 */
package hr.telleza.android.rasp.portal.detection;

import android.os.Process;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public final class ProcMapsReader {
    public final ProcMapsConfig config;
    /**
     * These strings are shared by every instance and turned into text through toString on each
     * use.
     */
    public static final SecureString pathPrefix;
    public static final SecureString pathSuffix;
    public static final SecureString libSuffixA;
    public static final SecureString libSuffixB;
    public static final SecureString libSuffixC;
    public static final SecureString pathInfix;
    public static final SecureString pathSeparator;

    public ProcMapsReader(ProcMapsConfig config) {
        this.config = config;
    }

    public final Set<String> listLibraries() {
        HashSet<String> out = new HashSet<>();
        // The pid sits between the infix and the suffix, so each process reads its own file.
        String path = pathPrefix.toString() + pathInfix.toString() + Process.myPid() + pathSuffix.toString();
        // Null check only: throws NullPointerException when no config was given.
        this.config.getClass();

        ArrayList<String> lines = new ArrayList<>();

        // Lines are read in full before any are parsed, and try-with-resources closes the reader;
        // lines read before a failure stay in the list and are still parsed.
        try (BufferedReader br = new BufferedReader(new FileReader(path))) {
            for (String line = br.readLine(); line != null; line = br.readLine()) {
                lines.add(line);
            }
        } catch (Exception e) {
            // an unreadable maps file leaves the result empty
        }

        for (String line : lines) {
            String token;
            if (line.endsWith(libSuffixA.toString())) {
                // Everything after the last separator is kept; with no separator, lastIndexOf is
                // -1 and the whole line is kept.
                token = line.substring(line.lastIndexOf(pathSeparator.toString()) + 1);
                out.add(token);
                continue;
            } else if (line.endsWith(libSuffixB.toString())) {
                token = line.substring(line.lastIndexOf(pathSeparator.toString()) + 1);
                out.add(token);
                continue;
            } else if (!line.contains(libSuffixA.toString()) && !line.contains(libSuffixB.toString()) || !line.endsWith(libSuffixC.toString())) {
                continue;
            }
            // strip the trailing part before taking the last path element
            line = line.substring(0, line.lastIndexOf(pathSeparator.toString()));
            // Example: for a line a<sep>b<sep>c, the cut leaves a<sep>b and b is added.
            out.add(line.substring(line.lastIndexOf(pathSeparator.toString()) + 1));
        }

        return out;
    }

    static {
        // Each constant is built from a bare Expr wrapped innermost first, and only the outermost
        // link is evaluated, so changing the nesting order changes the result.
        Expr prefixRoot = new Expr();
        SlashParser prefixSlash = new SlashParser(prefixRoot);
        ExprP prefixP = new ExprP(prefixSlash);
        ExprR prefixR = new ExprR(prefixP);
        ChainStepThree prefixStep = new ChainStepThree(prefixR);
        pathPrefix = new LetterCProvider(prefixStep).tryEvaluate();

        Expr suffixRoot = new Expr();
        SlashParser suffixSlash = new SlashParser(suffixRoot);
        CharSuffixC suffixC = new CharSuffixC(suffixSlash);
        CharStepOne suffixStep = new CharStepOne(suffixC);
        ExprP suffixP = new ExprP(suffixStep);
        pathSuffix = new SymbolS(suffixP).tryEvaluate();

        Expr libARoot = new Expr();
        DotChain libADot = new DotChain(libARoot);
        SymbolS libASymbol = new SymbolS(libADot);
        libSuffixA = new ChainStepThree(libASymbol).tryEvaluate();

        Expr libBRoot = new Expr();
        DotChain libBDot = new DotChain(libBRoot);
        JChain libBChain = new JChain(libBDot);
        CharStepOne libBStep = new CharStepOne(libBChain);
        libSuffixB = new ExprR(libBStep).tryEvaluate();

        Expr libCRoot = new Expr();
        ParenSuffixTransform libCParen = new ParenSuffixTransform(libCRoot);
        DSuffixTransform libCFirstD = new DSuffixTransform(libCParen);
        KeyedStepThree libCFirstKeyed = new KeyedStepThree(libCFirstD);
        SymbolL libCSymbol = new SymbolL(libCFirstKeyed);
        KeyedStepThree libCSecondKeyed = new KeyedStepThree(libCSymbol);
        CharTProvider libCProvider = new CharTProvider(libCSecondKeyed);
        KeyedStepThree libCThirdKeyed = new KeyedStepThree(libCProvider);
        DSuffixTransform libCSecondD = new DSuffixTransform(libCThirdKeyed);
        libSuffixC = new CharSuffixCloseParen(libCSecondD).tryEvaluate();

        // The infix and the separator each come from a single wrapper around a bare Expr.
        Expr infixRoot = new Expr();
        pathInfix = new SlashParser(infixRoot).tryEvaluate();

        Expr separatorRoot = new Expr();
        pathSeparator = new AppendCharSpace(separatorRoot).tryEvaluate();
    }
}
