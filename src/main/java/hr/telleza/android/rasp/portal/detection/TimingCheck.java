/*
 * Runs five presence probes in a fixed order and folds their outcomes into one time-based long
 * code. The probes look for classes that load by name, installed packages, a field state reported
 * by the checker, matching frames in the current call stack, and library tokens in the entries
 * from provider.listLibraries. Each probe encodes found or not found with its own FiveMinuteClock,
 * as the adjusted time times ten plus the seed or as the SlotMath.combine form, and
 * resultClock.checkTimeSlot scores that code. The scores are joined with bitwise AND and compared
 * with the score of a fresh found-form code, and that comparison picks the form of the returned
 * value.
 */
package hr.telleza.android.rasp.portal.detection;

import java.util.HashSet;

public final class TimingCheck implements TimeSource {
    /**
     * Declared as Listener but cast to ReflectiveSecurityChecker in currentTime. The constructor
     * accepts only that type, so the casts cannot fail.
     */
    public final Listener source;
    public final ProcMapsReader provider;

    public TimingCheck(ReflectiveSecurityChecker source, ProcMapsReader provider) {
        this.source = source;
        this.provider = provider;
    }

    @Override
    public final long currentTime() {
        // resultClock scores each probe's code and builds the final reference and return values.
        // Each probe encodes with its own separate clock.
        FiveMinuteClock resultClock = new FiveMinuteClock();

        FiveMinuteClock classClock = new FiveMinuteClock();
        // The names sit in a HashSet, so the order they are tried in is not fixed. The loop stops
        // at the first name that loads, so only whether any loads matters.
        HashSet<SecureString> classNames = new HashSet<>();
        classNames.add(TokenTable.TOKEN_1);
        classNames.add(TokenTable.TOKEN_2);
        boolean classFound = false;
        for (SecureString n : classNames) {
            boolean loaded = true;
            try {
                Class.forName(n.toString());
            } catch (final Exception ignored) {
                try {
                    // If Class.forName fails with this class's loader, the system class loader is
                    // tried before the name counts as absent.
                    ClassLoader.getSystemClassLoader().loadClass(n.toString());
                } catch (final Exception ignored1) {
                    loaded = false;
                }
            }
            if (loaded) {
                classFound = true;
                break;
            }
        }
        classClock.refresh();
        long classSlot = classClock.epochSeconds;
        long classSeed = classClock.slotSeed;
        long classResult;
        if (classFound) {
            // The five-minute variant uses 300 in place of 600. For example, seed 1, epochSeconds
            // 500 and slotOffset 0 give 1*300+500+0 = 800, and the code is 800*10+1 = 8001.
            classResult = (classClock.epochSeconds = classSeed * 300L + classSlot + classClock.slotOffset) * 10L + classSeed;
        } else {
            classResult = SlotMath.combine(classClock.epochSeconds = classSeed * 300L + classSlot + classClock.slotOffset, 10L, classSeed, 3L);
        }
        // verdict starts as the first probe's score. Later scores are folded in with bitwise AND,
        // so only bits present in every score survive.
        int verdict = resultClock.checkTimeSlot(classResult);

        FiveMinuteClock packageClock = new FiveMinuteClock();
        HashSet packageNames = new HashSet<>();
        TokenSets.addTo(TokenTable.TOKEN_3, packageNames);
        TokenSets.addTo(TokenTable.TOKEN_4, packageNames);
        // The branch below tests !noPackages, so a non-empty result from filterInstalledPackages
        // is the found case.
        boolean noPackages = ((ReflectiveSecurityChecker) source).filterInstalledPackages(packageNames).isEmpty();
        packageClock.refresh();
        long packageSlot = packageClock.epochSeconds;
        long packageResult;
        if (!noPackages) {
            long seed = packageClock.slotSeed;
            packageResult = (packageClock.epochSeconds = seed * 300L + packageSlot + packageClock.slotOffset) * 10L + seed;
        } else {
            long seed = packageClock.slotSeed;
            packageResult = SlotMath.combine(packageClock.epochSeconds = seed * 300L + packageSlot + packageClock.slotOffset, 10L, seed, 3L);
        }
        verdict = verdict & resultClock.checkTimeSlot(packageResult);

        FiveMinuteClock fieldClock = new FiveMinuteClock();
        HashSet<SecureString> fieldNames = new HashSet<>();
        fieldNames.add(TokenTable.TOKEN_5);
        boolean fieldFound = false;
        for (SecureString n : fieldNames) {
            // A true result for the single token counts as found.
            if (((ReflectiveSecurityChecker) source).hasMatchingFieldState(n)) {
                fieldFound = true;
                break;
            }
        }
        fieldClock.refresh();
        long fieldSlot = fieldClock.epochSeconds;
        long fieldSeed = fieldClock.slotSeed;
        long fieldResult;
        if (fieldFound) {
            fieldResult = (fieldClock.epochSeconds = fieldSeed * 300L + fieldSlot + fieldClock.slotOffset) * 10L + fieldSeed;
        } else {
            fieldResult = SlotMath.combine(fieldClock.epochSeconds = fieldSeed * 300L + fieldSlot + fieldClock.slotOffset, 10L, fieldSeed, 3L);
        }
        verdict = resultClock.checkTimeSlot(fieldResult) & verdict;

        FiveMinuteClock stackClock = new FiveMinuteClock();
        long stackResult;
        try {
            // Throwing and catching at once captures the current call stack in marker for the
            // frame probes.
            throw new Exception();
        } catch (Exception marker) {
            HashSet<StackProbe> probes = new HashSet<>();
            // Each token becomes a StackProbe carrying a class name, a method name, a mode and a
            // minimum frame count.
            probes.add(TokenTable.split(TokenTable.TOKEN_8));
            probes.add(TokenTable.split(TokenTable.TOKEN_9));
            probes.add(TokenTable.split(TokenTable.TOKEN_10));
            probes.add(TokenTable.split(TokenTable.TOKEN_11));
            boolean stackMatched = false;
            for (StackProbe check : probes) {
                StackTraceElement[] trace = marker.getStackTrace();
                int push = 0;
                boolean methodMatched = false;
                // mode 2 needs a frame with the class and method, mode 1 counts frames of the class
                for (StackTraceElement frame : trace) {
                    if (frame.getClassName().equals(check.className.toString())) {
                        if (2 == check.mode && frame.getMethodName().equals(check.methodName.toString())) {
                            methodMatched = true;
                            break;
                        }
                        if (1 == check.mode) {
                            push++;
                        }
                    }
                }
                // Mode 1 matches when at least minCount frames belong to the class; for example,
                // minCount 2 with three such frames gives push 3, a match. A probe with any mode
                // other than 1 or 2 never matches.
                if (methodMatched || (1 == check.mode && push >= check.minCount)) {
                    stackMatched = true;
                    break;
                }
            }
            stackClock.refresh();
            long stackSlot = stackClock.epochSeconds;
            long stackSeed = stackClock.slotSeed;
            if (stackMatched) {
                stackResult = (stackClock.epochSeconds = stackSeed * 300L + stackSlot + stackClock.slotOffset) * 10L + stackSeed;
            } else {
                stackResult = SlotMath.combine(stackClock.epochSeconds = stackClock.slotOffset + (stackSeed * 300L + stackSlot), 10L, stackSeed, 3L);
            }
        }
        verdict = resultClock.checkTimeSlot(stackResult) & verdict;

        FiveMinuteClock libraryClock = new FiveMinuteClock();
        boolean libraryFound = false;
        // Each map entry is cast to String and searched case-insensitively for any of the three
        // library tokens. Both loops stop at the first hit.
        for (Object item : provider.listLibraries()) {
            String map = (String) item;
            HashSet<SecureString> libraries = new HashSet<>();
            libraries.add(TokenTable.TOKEN_12);
            libraries.add(TokenTable.TOKEN_13);
            libraries.add(TokenTable.TOKEN_14);
            for (SecureString library : libraries) {
                if (map.toLowerCase().contains(library.toString().toLowerCase())) {
                    libraryFound = true;
                    break;
                }
            }
            if (libraryFound) {
                break;
            }
        }
        libraryClock.refresh();
        long librarySlot = libraryClock.epochSeconds;
        long librarySeed = libraryClock.slotSeed;
        long libraryResult;
        if (libraryFound) {
            libraryResult = (libraryClock.epochSeconds = librarySeed * 300L + librarySlot + libraryClock.slotOffset) * 10L + librarySeed;
        } else {
            libraryResult = SlotMath.combine(libraryClock.epochSeconds = libraryClock.slotOffset + (librarySeed * 300L + librarySlot), 10L, librarySeed, 3L);
        }
        verdict = verdict & resultClock.checkTimeSlot(libraryResult);

        resultClock.refresh();
        long slot = resultClock.epochSeconds;
        long seed = resultClock.slotSeed;
        // expected is the score of a freshly built found-form code, the same form a probe produces
        // when it finds something.
        int expected = resultClock.checkTimeSlot((resultClock.epochSeconds = seed * 300L + slot + resultClock.slotOffset) * 10L + seed);
        // The clock is refreshed again, so the returned value uses a newer time than the one
        // behind expected.
        resultClock.refresh();
        long now = resultClock.epochSeconds;
        // An equal verdict returns the found form, and any other verdict returns the
        // SlotMath.combine form.
        if (verdict == expected) {
            long nowSeed = resultClock.slotSeed;
            return (resultClock.epochSeconds = 300L * nowSeed + now + resultClock.slotOffset) * 10L + nowSeed;
        }
        long nowSeed = resultClock.slotSeed;
        return SlotMath.combine(resultClock.epochSeconds = 300L * nowSeed + now + resultClock.slotOffset, 10L, nowSeed, 3L);
    }
}
