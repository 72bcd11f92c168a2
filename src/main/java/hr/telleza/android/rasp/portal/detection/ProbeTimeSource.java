package hr.telleza.android.rasp.portal.detection;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Set;

/**
 * Scans loaded library paths and contents for probe signs, then combines the result with
 * serverTimeProbe through checkTimeSlot hashes.
 */
public final class ProbeTimeSource implements TimeSource {

    public final ProbeCatalog probeCatalog;
    public final ServerTimeProbe serverTimeProbe;

    public ProbeTimeSource(CommandRunner commandRunner, ProcMapsReader maps, Placeholder7 placeholder) {
        this.probeCatalog = new ProbeCatalog(maps);
        this.serverTimeProbe = new ServerTimeProbe(commandRunner, placeholder);
    }

    @Override
    public final long currentTime() {
        // Every refresh draws new offsets, so tokens from different refreshes are compared only
        // through checkTimeSlot hashes, never directly.
        FiveMinuteClock checker = new FiveMinuteClock();
        // This one set is walked twice, once per pass.
        Set libraries = probeCatalog.owner.listLibraries();
        FiveMinuteClock quantTester = new FiveMinuteClock();
        Iterator iterator = libraries.iterator();

        long token;

        scan:
        while (true) {
            if (iterator.hasNext()) {
                // First pass: library paths containing one of the probe names
                String lib = (String) iterator.next();
                FiveMinuteClock binClock = new FiveMinuteClock();
                // A probe matches when its string form occurs anywhere in the path. The first hit
                // ends the search.
                Iterator probes = ProbeCatalog.probes.iterator();
                long aopToken;
                while (true) {
                    if (!probes.hasNext()) {
                        binClock.refresh();
                        long rawProbe = binClock.epochSeconds;
                        long seedProbe = binClock.slotSeed;
                        // Example: epochSeconds 1000, slotSeed 2, slotOffset 40 gives 1000 + 600 +
                        // 40 = 1640, so the hit form is 16402.
                        binClock.epochSeconds = rawProbe + seedProbe * 300L + binClock.slotOffset;
                        long probeValue = binClock.epochSeconds;
                        // No probe name in this path: the token takes the combine form.
                        aopToken = TokenMath.combine(probeValue, 10L, seedProbe, 3L);
                        break;
                    }
                    if (!lib.contains(((SecureString) probes.next()).toString())) {
                        continue;
                    }
                    binClock.refresh();
                    long rawProbe = binClock.epochSeconds;
                    long seedProbe = binClock.slotSeed;
                    binClock.epochSeconds = rawProbe + seedProbe * 300L + binClock.slotOffset;
                    long probeValue = binClock.epochSeconds;
                    aopToken = probeValue * 10L + seedProbe;
                    break;
                }

                int probeHash = quantTester.checkTimeSlot(aopToken);
                quantTester.refresh();
                long rawQt = quantTester.epochSeconds;
                long seedQt = quantTester.slotSeed;
                quantTester.epochSeconds = rawQt + seedQt * 300L + quantTester.slotOffset;
                long qtv = quantTester.epochSeconds;
                // A hash differing from a fresh hit-form hash means no hit, so move to the next
                // library. A match falls through to the hit token.
                if (probeHash != quantTester.checkTimeSlot(qtv * 10L + seedQt)) {
                    continue;
                }
            } else {
                // Second pass: scan the contents of libraries outside the known prefixes
                String[] xPfx = {ProbeCatalog.alphaSpec.toString(), ProbeCatalog.betaSpec.toString(), ProbeCatalog.gammaSpec.toString()};
                Iterator libIterator = libraries.iterator();
                while (true) {
                    // No library matched in this pass either, so the final token takes the combine
                    // form.
                    if (!libIterator.hasNext()) {
                        quantTester.refresh();
                        long rawTail = quantTester.epochSeconds;
                        long seedTail = quantTester.slotSeed;
                        quantTester.epochSeconds = rawTail + seedTail * 300L + quantTester.slotOffset;
                        long tv = quantTester.epochSeconds;
                        token = TokenMath.combine(tv, 10L, seedTail, 3L);
                        break scan;
                    }
                    String lib = (String) libIterator.next();
                    FiveMinuteClock xClock = new FiveMinuteClock();
                    FiveMinuteClock pfxClock = new FiveMinuteClock();
                    int i = 0;
                    long prefixToken;
                    while (true) {
                        if (i >= 3) {
                            pfxClock.refresh();
                            long rawPfx = pfxClock.epochSeconds;
                            long seedPfx = pfxClock.slotSeed;
                            pfxClock.epochSeconds = rawPfx + seedPfx * 300L + pfxClock.slotOffset;
                            long pv = pfxClock.epochSeconds;
                            prefixToken = TokenMath.combine(pv, 10L, seedPfx, 3L);
                            break;
                        }
                        // Prefixes are tried in order. A path starting with any of the three skips
                        // the content scan.
                        if (!lib.startsWith(xPfx[i])) {
                            i++;
                            continue;
                        }
                        pfxClock.refresh();
                        long rawPfx = pfxClock.epochSeconds;
                        long seedPfx = pfxClock.slotSeed;
                        pfxClock.epochSeconds = rawPfx + seedPfx * 300L + pfxClock.slotOffset;
                        long pv = pfxClock.epochSeconds;
                        prefixToken = pv * 10L + seedPfx;
                        break;
                    }

                    int prefixHash = xClock.checkTimeSlot(prefixToken);
                    xClock.refresh();
                    long rawX = xClock.epochSeconds;
                    long seedX = xClock.slotSeed;
                    xClock.epochSeconds = rawX + seedX * 300L + xClock.slotOffset;
                    long xv = xClock.epochSeconds;
                    long scanToken;
                    scanned:
                    {
                        // Taken only when prefixToken was not the hit form, that is, no known
                        // prefix matched.
                        if (prefixHash != xClock.checkTimeSlot(xv * 10L + seedX)) {
                            BufferedInputStream inputStream = null;
                            try {
                                File libraryFile = new File(lib);
                                // The length is read before opening. The loop stops once the
                                // running count of bytes read reaches it.
                                int size = (int) libraryFile.length();
                                inputStream = new BufferedInputStream(new FileInputStream(libraryFile));
                                byte[] chunk = new byte[512];
                                int bytesRead = 0;
                                chunks:
                                while (bytesRead < size) {
                                    // Zero-filling keeps bytes from a longer earlier read from
                                    // matching in a short final read.
                                    Arrays.fill(chunk, (byte) 0);
                                    bytesRead += inputStream.read(chunk, 0, 512);
                                    Iterator headers = ProbeCatalog.headerNames.iterator();
                                    // Each chunk is searched on its own, so only headers lying
                                    // wholly inside one 512-byte chunk are found.
                                    do {
                                        if (!headers.hasNext()) {
                                            continue chunks;
                                        }
                                    } while (KmpSearch.indexOf(chunk, (byte[]) headers.next()) == -1);
                                    try {
                                        inputStream.close();
                                    } catch (Exception ignored) {
                                    }
                                    xClock.refresh();
                                    long rawHdr = xClock.epochSeconds;
                                    long seedHdr = xClock.slotSeed;
                                    xClock.epochSeconds = rawHdr + seedHdr * 300L + xClock.slotOffset;
                                    long hv = xClock.epochSeconds;
                                    scanToken = hv * 10L + seedHdr;
                                    break scanned;
                                }
                                inputStream.close();
                            } catch (Exception e) {
                                if (inputStream != null) {
                                    try {
                                        inputStream.close();
                                    } catch (Exception ignored) {
                                    }
                                }
                            }
                        }
                        // Reached for prefixed paths, unreadable files and files with no header.
                        xClock.refresh();
                        long rawTail = xClock.epochSeconds;
                        long seedTail = xClock.slotSeed;
                        xClock.epochSeconds = rawTail + seedTail * 300L + xClock.slotOffset;
                        long tv = xClock.epochSeconds;
                        scanToken = TokenMath.combine(tv, 10L, seedTail, 3L);
                    }

                    int scanHash = quantTester.checkTimeSlot(scanToken);
                    quantTester.refresh();
                    long rawQt = quantTester.epochSeconds;
                    long seedQt = quantTester.slotSeed;
                    quantTester.epochSeconds = rawQt + seedQt * 300L + quantTester.slotOffset;
                    long qtv = quantTester.epochSeconds;
                    // A header hit in this library ends the second pass with the hit token.
                    if (scanHash == quantTester.checkTimeSlot(qtv * 10L + seedQt)) {
                        break;
                    }
                }
            }

            quantTester.refresh();
            long rawEnd = quantTester.epochSeconds;
            long seedEnd = quantTester.slotSeed;
            quantTester.epochSeconds = rawEnd + seedEnd * 300L + quantTester.slotOffset;
            long ev = quantTester.epochSeconds;
            token = ev * 10L + seedEnd;
            break;
        }

        int actualHash = checker.checkTimeSlot(token);
        int serverHash = checker.checkTimeSlot(serverTimeProbe.measureTime());
        // Bitwise AND of the scan hash and the server-probe hash. The hit form is returned only
        // when this equals a fresh hit-form hash.
        int verify = actualHash & serverHash;

        checker.refresh();
        long rawHash = checker.epochSeconds;
        long seedHash = checker.slotSeed;
        checker.epochSeconds = rawHash + seedHash * 300L + checker.slotOffset;
        long hv = checker.epochSeconds;
        int hashValue = checker.checkTimeSlot(hv * 10L + seedHash);

        // Refreshing again means the returned value uses new offsets, not the ones just hashed.
        checker.refresh();
        if (verify == hashValue) {
            long mv = checker.epochSeconds;
            long ms = checker.slotSeed;
            checker.epochSeconds = mv + ms * 300L + checker.slotOffset;
            long tv = checker.epochSeconds;
            return tv * 10L + ms;
        }

        long mv = checker.epochSeconds;
        long ms = checker.slotSeed;
        checker.epochSeconds = mv + ms * 300L + checker.slotOffset;
        long tv = checker.epochSeconds;
        return TokenMath.combine(tv, 10L, ms, 3L);
    }
}
