/*
 * Produces one long token from six groups of checks: primary native rule scores, reflective field
 * checks, runtime value checks, file signatures and file contents, property and package lookups,
 * and secondary native rule scores. Most groups use their own TenMinuteClock to build either a
 * plain token (base * 10 + step) or a TokenMath.encrypt token. The shared clock time turns each
 * group's outcome into an int slot and ORs it into result. The return value repeats the same
 * plain-or-encrypted choice on time, so callers receive a single token in the same form as each
 * group.
 */
package hr.telleza.android.rasp.portal.detection;

import android.text.TextUtils;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public final class DetectionScorer implements TimeSource {
    public final FieldCheck systemChecks;
    public final ProbeMarker runtimeProbe;
    public final RaspMarker fileChecks;
    public final ChainedCodec propertyChecks;
    public final Check nativeChecks;

    /**
     * The fields are typed by interface, but the constructor accepts only the concrete classes
     * that currentTime casts back to, so those casts cannot fail for instances built here.
     */
    public DetectionScorer(ReflectiveFieldCheck systemChecks, DeviceInfoReader runtimeProbe, SignatureComputer fileChecks, ChainedCodec propertyChecks, ChecksumCheck nativeChecks) {
        this.systemChecks = systemChecks;
        this.runtimeProbe = runtimeProbe;
        this.fileChecks = fileChecks;
        this.propertyChecks = propertyChecks;
        this.nativeChecks = nativeChecks;
    }

    // Each check ends in a clock token: the plain one when its slots match, an encrypted one otherwise.
    @Override
    public final long currentTime() {
        // time scores the first group, converts every later group's token into a slot for result,
        // and issues the final token.
        TenMinuteClock time = new TenMinuteClock();
        // value and step are scratch copies reused by every section; each is reloaded right after
        // a refresh, before a new base is formed from them.
        long value;
        long step;

        // 1. Native checks, primary rules

        ChecksumCheck checksumCheck = (ChecksumCheck) nativeChecks;
        // parseRules receives the same set for all fifteen primary sources, so a rule produced by
        // more than one source is held once in the HashSet.
        Set primaryRules = new HashSet();
        RuleParser.parseRules(RuleParser.alderRule, primaryRules);
        RuleParser.parseRules(RuleParser.aspenRule, primaryRules);
        RuleParser.parseRules(RuleParser.beechRule, primaryRules);
        RuleParser.parseRules(RuleParser.birchRule, primaryRules);
        RuleParser.parseRules(RuleParser.cedarRule, primaryRules);
        RuleParser.parseRules(RuleParser.cherryRule, primaryRules);
        RuleParser.parseRules(RuleParser.cypressRule, primaryRules);
        RuleParser.parseRules(RuleParser.elmRule, primaryRules);
        RuleParser.parseRules(RuleParser.firRule, primaryRules);
        RuleParser.parseRules(RuleParser.hazelRule, primaryRules);
        RuleParser.parseRules(RuleParser.hemlockRule, primaryRules);
        RuleParser.parseRules(RuleParser.hollyRule, primaryRules);
        RuleParser.parseRules(RuleParser.larchRule, primaryRules);
        RuleParser.parseRules(RuleParser.laurelRule, primaryRules);
        RuleParser.parseRules(RuleParser.lindenRule, primaryRules);
        // The score becomes a slot on time and is then compared with the slot of a fresh plain
        // token; only equality lets the signature check below run.
        int primaryScore = time.checkTimeSlot(checksumCheck.computeScore(primaryRules));
        time.refresh();
        // Worked example of the plain form: with slotSeed 2, epochSeconds 1000 and slotOffset 5
        // after refresh, the base is 2 * 600 + 1000 + 5 = 2205 and the token is 22052.
        value = time.epochSeconds;
        step = time.slotSeed;
        // integrityToken is set on every path out of the labelled block, but it is folded into
        // result only at the end, after the secondary rules.
        long integrityToken;
        integrity: {
            // time.epochSeconds is overwritten with the new base before the multiply, so the clock keeps
            // the base of the last token it produced.
            if (primaryScore == time.checkTimeSlot((time.epochSeconds = step * 600L + value + time.slotOffset) * 10L + step)) {
                SignatureComputer checkComputer = (SignatureComputer) fileChecks;
                // Eight check targets go into one signature computation, and its slot must again
                // equal a fresh plain slot.
                Set checkTargets = new HashSet();
                checkTargets.add(FileSignatures.CHECK_1);
                checkTargets.add(FileSignatures.CHECK_2);
                checkTargets.add(FileSignatures.CHECK_3);
                checkTargets.add(FileSignatures.CHECK_4);
                checkTargets.add(FileSignatures.CHECK_5);
                checkTargets.add(FileSignatures.CHECK_6);
                checkTargets.add(FileSignatures.CHECK_7);
                checkTargets.add(FileSignatures.CHECK_8);
                int checkScore = time.checkTimeSlot(checkComputer.computeSignature(checkTargets));
                time.refresh();
                value = time.epochSeconds;
                step = time.slotSeed;
                if (checkScore == time.checkTimeSlot((time.epochSeconds = step * 600L + value + time.slotOffset) * 10L + step)) {
                    // Both comparisons held, so the token is plain; the break skips the encrypted
                    // fallback below.
                    time.refresh();
                    value = time.epochSeconds;
                    step = time.slotSeed;
                    integrityToken = (time.epochSeconds = step * 600L + value + time.slotOffset) * 10L + step;
                    break integrity;
                }
            }
            // Reached when either comparison fails. The base is formed the same way, but base, 10,
            // step and 3 go to TokenMath.encrypt instead of computing base * 10 + step.
            time.refresh();
            value = time.epochSeconds;
            step = time.slotSeed;
            integrityToken = TokenMath.encrypt(time.epochSeconds = step * 600L + value + time.slotOffset, 10L, step, 3L);
        }

        // 2. Field checks

        ReflectiveFieldCheck fieldCheck = (ReflectiveFieldCheck) systemChecks;
        // The field group builds its slots and tokens on its own clock, fieldTime; only its final
        // token is converted by time.
        TenMinuteClock fieldTime = new TenMinuteClock();
        // Ten getTimestamp calls each pair a name constant with a freshly created clause set, so
        // no clauses carry over between calls. fieldResult ORs their slots together.
        Set clauses = new HashSet();
        clauses.add(ClauseGroup.CLAUSE_1);
        clauses.add(ClauseGroup.CLAUSE_2);
        clauses.add(ClauseGroup.CLAUSE_3);
        clauses.add(ClauseGroup.CLAUSE_4);
        clauses.add(ClauseGroup.CLAUSE_5);
        clauses.add(ClauseGroup.CLAUSE_6);
        clauses.add(ClauseGroup.CLAUSE_7);
        int fieldResult = fieldTime.checkTimeSlot(fieldCheck.getTimestamp(ReflectiveFieldCheck.nameE, clauses));
        clauses = new HashSet();
        clauses.add(ClauseGroup.CLAUSE_8);
        clauses.add(ClauseGroup.CLAUSE_9);
        fieldResult |= fieldTime.checkTimeSlot(fieldCheck.getTimestamp(ReflectiveFieldCheck.nameD, clauses));
        clauses = new HashSet();
        clauses.add(ClauseGroup.CLAUSE_10);
        clauses.add(ClauseGroup.CLAUSE_11);
        clauses.add(ClauseGroup.CLAUSE_12);
        fieldResult |= fieldTime.checkTimeSlot(fieldCheck.getTimestamp(ReflectiveFieldCheck.nameF, clauses));
        clauses = new HashSet();
        clauses.add(ClauseGroup.CLAUSE_13);
        clauses.add(ClauseGroup.CLAUSE_14);
        clauses.add(ClauseGroup.CLAUSE_15);
        clauses.add(ClauseGroup.CLAUSE_16);
        fieldResult |= fieldTime.checkTimeSlot(fieldCheck.getTimestamp(ReflectiveFieldCheck.nameH, clauses));
        clauses = new HashSet();
        clauses.add(ClauseGroup.CLAUSE_17);
        clauses.add(ClauseGroup.CLAUSE_18);
        clauses.add(ClauseGroup.CLAUSE_19);
        clauses.add(ClauseGroup.CLAUSE_20);
        clauses.add(ClauseGroup.CLAUSE_21);
        fieldResult |= fieldTime.checkTimeSlot(fieldCheck.getTimestamp(ReflectiveFieldCheck.nameG, clauses));
        clauses = new HashSet();
        clauses.add(ClauseGroup.CLAUSE_22);
        fieldResult |= fieldTime.checkTimeSlot(fieldCheck.getTimestamp(ReflectiveFieldCheck.nameI, clauses));
        clauses = new HashSet();
        clauses.add(ClauseGroup.CLAUSE_23);
        fieldResult |= fieldTime.checkTimeSlot(fieldCheck.getTimestamp(ReflectiveFieldCheck.nameJ, clauses));
        clauses = new HashSet();
        clauses.add(ClauseGroup.CLAUSE_24);
        fieldResult |= fieldTime.checkTimeSlot(fieldCheck.getTimestamp(ReflectiveFieldCheck.nameK, clauses));
        clauses = new HashSet();
        clauses.add(ClauseGroup.CLAUSE_25);
        clauses.add(ClauseGroup.CLAUSE_26);
        fieldResult |= fieldTime.checkTimeSlot(fieldCheck.getTimestamp(ReflectiveFieldCheck.nameB, clauses));
        clauses = new HashSet();
        clauses.add(ClauseGroup.CLAUSE_27);
        clauses.add(ClauseGroup.CLAUSE_28);
        clauses.add(ClauseGroup.CLAUSE_29);
        clauses.add(ClauseGroup.CLAUSE_30);
        fieldResult |= fieldTime.checkTimeSlot(fieldCheck.getTimestamp(ReflectiveFieldCheck.nameC, clauses));
        fieldTime.refresh();
        value = fieldTime.epochSeconds;
        step = fieldTime.slotSeed;
        // After the AND with a fresh plain slot and the comparison with a second one, the group
        // passes only when (OR of the ten slots) & slotA equals slotB.
        fieldResult &= fieldTime.checkTimeSlot((fieldTime.epochSeconds = fieldTime.slotOffset + (step * 600L + value)) * 10L + step);
        fieldTime.refresh();
        value = fieldTime.epochSeconds;
        step = fieldTime.slotSeed;
        int fieldExpected = fieldTime.checkTimeSlot((fieldTime.epochSeconds = fieldTime.slotOffset + (step * 600L + value)) * 10L + step);
        fieldTime.refresh();
        value = fieldTime.epochSeconds;
        step = fieldTime.slotSeed;
        // The base is computed and stored before the choice is made, so the plain and the
        // encrypted token share the same base.
        long fieldBase = fieldTime.slotOffset + (step * 600L + value);
        fieldTime.epochSeconds = fieldBase;
        // result is assigned here rather than ORed, so this group's slot is the starting value
        // that every later group ORs into.
        int result = time.checkTimeSlot(fieldResult == fieldExpected ? fieldBase * 10L + step : TokenMath.encrypt(fieldBase, 10L, step, 3L));

        // 3. Runtime checks

        DeviceInfoReader deviceInfoReader = (DeviceInfoReader) runtimeProbe;
        TenMinuteClock runtimeTime = new TenMinuteClock();
        long runtimeToken;
        runtime: {
            try {
                if (((ReflectiveSecurityChecker) deviceInfoReader.dataSource).invokePackageQuery(DeviceInfoReader.RESERVED_NAME)
                        && ((ReflectiveSecurityChecker) deviceInfoReader.dataSource).hasMatchingFieldState(DeviceInfoReader.RESERVED_NAME_ALT)) {
                    // Three value checks are ORed in one expression and the fourth right after; OR
                    // is commutative, so the split does not change runtimeResult.
                    int runtimeResult = runtimeTime.checkTimeSlot(deviceInfoReader.checkListedNormalizedValue())
                            | runtimeTime.checkTimeSlot(deviceInfoReader.checkListedValue())
                            | runtimeTime.checkTimeSlot(deviceInfoReader.checkAltExpectedValue());
                    runtimeResult |= runtimeTime.checkTimeSlot(deviceInfoReader.checkExpectedValue());
                    runtimeTime.refresh();
                    value = runtimeTime.epochSeconds;
                    step = runtimeTime.slotSeed;
                    runtimeResult &= runtimeTime.checkTimeSlot((runtimeTime.epochSeconds = runtimeTime.slotOffset + (step * 600L + value)) * 10L + step);
                    runtimeTime.refresh();
                    value = runtimeTime.epochSeconds;
                    step = runtimeTime.slotSeed;
                    if (runtimeResult == runtimeTime.checkTimeSlot((runtimeTime.epochSeconds = runtimeTime.slotOffset + (step * 600L + value)) * 10L + step)) {
                        runtimeTime.refresh();
                        value = runtimeTime.epochSeconds;
                        step = runtimeTime.slotSeed;
                        runtimeToken = (runtimeTime.epochSeconds = runtimeTime.slotOffset + (step * 600L + value)) * 10L + step;
                        break runtime;
                    }
                }
            } catch (Exception e) {
            }
            // Shared fallback for a false query, a failed comparison, or an exception caught
            // above.
            runtimeTime.refresh();
            value = runtimeTime.epochSeconds;
            step = runtimeTime.slotSeed;
            runtimeToken = TokenMath.encrypt(runtimeTime.epochSeconds = runtimeTime.slotOffset + (step * 600L + value), 10L, step, 3L);
        }
        result |= time.checkTimeSlot(runtimeToken);

        // 4. File checks

        SignatureComputer signatureComputer = (SignatureComputer) fileChecks;
        // The slot from the nine scan targets' signature is ORed straight into result; unlike the
        // integrity targets, it is not first compared with a plain slot.
        Set scanTargets = new HashSet();
        scanTargets.add(FileSignatures.SCAN_1);
        scanTargets.add(FileSignatures.SCAN_2);
        scanTargets.add(FileSignatures.SCAN_3);
        scanTargets.add(FileSignatures.SCAN_4);
        scanTargets.add(FileSignatures.SCAN_5);
        scanTargets.add(FileSignatures.SCAN_6);
        scanTargets.add(FileSignatures.SCAN_7);
        scanTargets.add(FileSignatures.SCAN_8);
        scanTargets.add(FileSignatures.SCAN_9);
        result |= time.checkTimeSlot(signatureComputer.computeSignature(scanTargets));

        TenMinuteClock fileTime = new TenMinuteClock();
        long fileToken;
        fileScan: {
            try {
                // The reader class, its File constructor and its two methods are looked up by name
                // through reflection; a failure in any lookup is caught by the outer try and
                // produces the encrypted token.
                Class<?> readerClass = Class.forName(SignatureComputer.firstName.toString());
                Constructor<?> readerConstructor = Class.forName(SignatureComputer.secondName.toString()).getConstructor(File.class);
                Method bufferMethod = readerClass.getMethod(SignatureComputer.thirdName.toString(), byte[].class);
                Method finishMethod = readerClass.getMethod(SignatureComputer.fourthName.toString());
                // HashSet iteration order is unspecified, but the first path whose content holds
                // the marker ends the scan with the same plain token, so the order only decides
                // which file is read first.
                Set paths = new HashSet();
                paths.add(FileSignatures.PATH_1);
                paths.add(FileSignatures.PATH_2);
                Iterator pathIterator = paths.iterator();
                nextPath:
                while (pathIterator.hasNext()) {
                    SecureString path = (SecureString) pathIterator.next();
                    // Each path is wrapped by the target constructor, and both checkMethod and
                    // readMethod must return true before the file is read.
                    Object file = signatureComputer.targetConstructor.newInstance(path.toString());
                    if ((Boolean) signatureComputer.checkMethod.invoke(file) && (Boolean) signatureComputer.readMethod.invoke(file)) {
                        // Only up to 1024 bytes are examined; the content is built from the whole
                        // buffer whatever the read filled.
                        byte[] buffer = new byte[1024];
                        // An exception while reading one file is swallowed, and the scan moves on
                        // to the next path.
                        try {
                            Object reader = readerConstructor.newInstance(file);
                            bufferMethod.invoke(reader, new Object[]{buffer});
                            finishMethod.invoke(reader);
                            // new String decodes with the platform default charset, and the marker
                            // match lowercases both sides.
                            String content = new String(buffer);
                            Set contentMarkers = new HashSet();
                            contentMarkers.add(FileSignatures.CONTENT_MARKER);
                            Iterator markerIterator = contentMarkers.iterator();
                            SecureString marker;
                            // The do-while walks the single content marker. Running out of markers
                            // continues with the next path, while a match leaves the loop and
                            // reaches the plain token.
                            do {
                                if (!markerIterator.hasNext()) {
                                    continue nextPath;
                                }
                                marker = (SecureString) markerIterator.next();
                            } while (!content.toLowerCase().contains(marker.toString().toLowerCase()));
                            fileTime.refresh();
                            value = fileTime.epochSeconds;
                            step = fileTime.slotSeed;
                            fileToken = (fileTime.epochSeconds = step * 600L + value + fileTime.slotOffset) * 10L + step;
                            break fileScan;
                        } catch (Exception e) {
                        }
                    }
                }
            } catch (Exception e) {
            }
            // Fallback when no path matched or a reflective lookup failed.
            fileTime.refresh();
            value = fileTime.epochSeconds;
            step = fileTime.slotSeed;
            fileToken = TokenMath.encrypt(fileTime.epochSeconds = fileTime.slotOffset + (step * 600L + value), 10L, step, 3L);
        }
        result |= time.checkTimeSlot(fileToken);

        // 5. Property checks

        TenMinuteClock prefixTime = new TenMinuteClock();
        long prefixToken;
        prefixCheck: {
            noMatch: {
                try {
                    // No keys are listed, so this check always takes the encrypted token.
                    Iterator keyIterator = new HashSet().iterator();
                    String key;
                    do {
                        if (!keyIterator.hasNext()) {
                            break noMatch;
                        }
                        SecureString suffix = (SecureString) keyIterator.next();
                        // Each key is fifthName followed by a suffix, and the loop stops at the
                        // first key whose command output is non-empty.
                        key = SignatureComputer.fifthName.toString().concat(suffix.toString());
                    } while (TextUtils.isEmpty(((CommandRunner) signatureComputer.settings).execute(key)));
                    prefixTime.refresh();
                    value = prefixTime.epochSeconds;
                    step = prefixTime.slotSeed;
                    prefixToken = (prefixTime.epochSeconds = step * 600L + value + prefixTime.slotOffset) * 10L + step;
                    break prefixCheck;
                } catch (Exception e) {
                }
            }
            prefixTime.refresh();
            value = prefixTime.epochSeconds;
            step = prefixTime.slotSeed;
            prefixToken = TokenMath.encrypt(prefixTime.epochSeconds = prefixTime.slotOffset + (step * 600L + value), 10L, step, 3L);
        }
        result |= time.checkTimeSlot(prefixToken);

        // Keys from two sources are collected into one set. A non-empty result from
        // filterInstalledPackages gives the plain token, and an empty one gives the encrypted
        // token.
        TenMinuteClock lookupTime = new TenMinuteClock();
        Set lookupKeys = new HashSet();
        KeyCollector.collect(LookupKeys.FIRST_KEY, lookupKeys);
        KeyCollector.collect(LookupKeys.SECOND_KEY, lookupKeys);
        long lookupToken;
        if (!((ReflectiveSecurityChecker) signatureComputer.probe).filterInstalledPackages(lookupKeys).isEmpty()) {
            lookupTime.refresh();
            value = lookupTime.epochSeconds;
            step = lookupTime.slotSeed;
            lookupToken = (lookupTime.epochSeconds = step * 600L + value + lookupTime.slotOffset) * 10L + step;
        } else {
            lookupTime.refresh();
            value = lookupTime.epochSeconds;
            step = lookupTime.slotSeed;
            lookupToken = TokenMath.encrypt(lookupTime.epochSeconds = lookupTime.slotOffset + (step * 600L + value), 10L, step, 3L);
        }
        result |= time.checkTimeSlot(lookupToken);

        TenMinuteClock propertyTime = new TenMinuteClock();
        // This section and the codec section have no try block, so an exception from execute, or a
        // null value reaching toLowerCase, propagates out of currentTime.
        String propertyValue = ((CommandRunner) signatureComputer.settings).execute(SignatureComputer.sixthName.toString());
        Set propertyMarkers = new HashSet();
        propertyMarkers.add(FileSignatures.PROPERTY_MARKER);
        Iterator propertyIterator = propertyMarkers.iterator();
        long propertyToken;
        // The loop ends on the first marker found in the property value (plain token) or when the
        // markers run out (encrypted token), so propertyToken is always assigned before the break.
        while (true) {
            if (!propertyIterator.hasNext()) {
                propertyTime.refresh();
                value = propertyTime.epochSeconds;
                step = propertyTime.slotSeed;
                propertyToken = TokenMath.encrypt(propertyTime.epochSeconds = propertyTime.slotOffset + (step * 600L + value), 10L, step, 3L);
                break;
            }
            SecureString marker = (SecureString) propertyIterator.next();
            if (!propertyValue.toLowerCase().contains(marker.toString().toLowerCase())) {
                continue;
            }
            propertyTime.refresh();
            value = propertyTime.epochSeconds;
            step = propertyTime.slotSeed;
            propertyToken = (propertyTime.epochSeconds = step * 600L + value + propertyTime.slotOffset) * 10L + step;
            break;
        }
        result |= time.checkTimeSlot(propertyToken);

        ChainedCodec codec = (ChainedCodec) propertyChecks;
        TenMinuteClock codecTime = new TenMinuteClock();
        long codecToken;
        codecCheck: {
            noMarker: {
                // When the feature query is false, the block skips straight to the encrypted token
                // without reading the property.
                if (((ReflectiveSecurityChecker) codec.environment).invokePackageQuery(ChainedCodec.FEATURE_KEY)) {
                    // A fresh clock replaces the one created above, so when the query passes, the
                    // token comes from this second clock.
                    codecTime = new TenMinuteClock();
                    String codecValue = ((CommandRunner) codec.properties).execute(ChainedCodec.PROPERTY_NAME.toString());
                    Set codecMarkers = new HashSet();
                    codecMarkers.add(CodecMarkers.MARKER);
                    Iterator codecIterator = codecMarkers.iterator();
                    SecureString marker;
                    do {
                        if (!codecIterator.hasNext()) {
                            break noMarker;
                        }
                        marker = (SecureString) codecIterator.next();
                    } while (!codecValue.toLowerCase().contains(marker.toString().toLowerCase()));
                    codecTime.refresh();
                    value = codecTime.epochSeconds;
                    step = codecTime.slotSeed;
                    codecToken = (codecTime.epochSeconds = step * 600L + value + codecTime.slotOffset) * 10L + step;
                    break codecCheck;
                }
            }
            codecTime.refresh();
            value = codecTime.epochSeconds;
            step = codecTime.slotSeed;
            codecToken = TokenMath.encrypt(codecTime.epochSeconds = codecTime.slotOffset + (step * 600L + value), 10L, step, 3L);
        }
        result |= time.checkTimeSlot(codecToken);

        // 6. Native checks, secondary rules

        Set secondaryRules = new HashSet();
        RuleParser.parseRules(RuleParser.mapleRule, secondaryRules);
        RuleParser.parseRules(RuleParser.myrtleRule, secondaryRules);
        RuleParser.parseRules(RuleParser.oakRule, secondaryRules);
        RuleParser.parseRules(RuleParser.oliveRule, secondaryRules);
        RuleParser.parseRules(RuleParser.palmRule, secondaryRules);
        RuleParser.parseRules(RuleParser.pineRule, secondaryRules);
        RuleParser.parseRules(RuleParser.poplarRule, secondaryRules);
        RuleParser.parseRules(RuleParser.redwoodRule, secondaryRules);
        RuleParser.parseRules(RuleParser.rowanRule, secondaryRules);
        RuleParser.parseRules(RuleParser.sequoiaRule, secondaryRules);
        RuleParser.parseRules(RuleParser.spruceRule, secondaryRules);
        RuleParser.parseRules(RuleParser.sumacRule, secondaryRules);
        RuleParser.parseRules(RuleParser.teakRule, secondaryRules);
        RuleParser.parseRules(RuleParser.walnutRule, secondaryRules);
        RuleParser.parseRules(RuleParser.yewRule, secondaryRules);
        RuleParser.parseRules(RuleParser.acaciaRule, secondaryRules);
        RuleParser.parseRules(RuleParser.ashRule, secondaryRules);
        RuleParser.parseRules(RuleParser.baobabRule, secondaryRules);
        RuleParser.parseRules(RuleParser.chestnutRule, secondaryRules);
        // The secondary score slot and the integrity token from the first group are the last
        // values ORed in.
        result |= time.checkTimeSlot(checksumCheck.computeScore(secondaryRules)) | time.checkTimeSlot(integrityToken);

        // Final decision on the shared clock: result & slotA must equal slotB, the same test each
        // group uses, and the outcome picks a plain or an encrypted token as the return value.
        time.refresh();
        value = time.epochSeconds;
        step = time.slotSeed;
        result &= time.checkTimeSlot((time.epochSeconds = step * 600L + value + time.slotOffset) * 10L + step);
        time.refresh();
        value = time.epochSeconds;
        step = time.slotSeed;
        if (result == time.checkTimeSlot((time.epochSeconds = step * 600L + value + time.slotOffset) * 10L + step)) {
            time.refresh();
            value = time.epochSeconds;
            step = time.slotSeed;
            return (time.epochSeconds = step * 600L + value + time.slotOffset) * 10L + step;
        }
        time.refresh();
        value = time.epochSeconds;
        step = time.slotSeed;
        return TokenMath.encrypt(time.epochSeconds = step * 600L + value + time.slotOffset, 10L, step, 3L);
    }
}
