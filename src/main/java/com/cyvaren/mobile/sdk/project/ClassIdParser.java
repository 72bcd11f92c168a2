/*
 * Parses a pipe-separated class id of one to three parts into a variant name, a root project name
 * and a relative file path. The parts are split on "|". The last part is the variant, the first
 * part is the root project when there is more than one part, and all parts are joined with the
 * platform file separator to form the location. The values are returned through an anonymous
 * ParsedClassId that only holds the computed strings.
 */
package com.cyvaren.mobile.sdk.project;

import com.cyvaren.mobile.sdk.services.DetectionService;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;

public class ClassIdParser implements DetectionService {

    private static final String SEPARATOR_PATTERN = "\\|";

    private static final int MAX_PARTS = 3;

    @Inject
    public ClassIdParser() {
    }

    @Override
    public DetectionService.ParsedClassId parse(String classId) {
        return parseClassId(classId);
    }

    private static DetectionService.ParsedClassId parseClassId(String classId) {
        // String.split drops trailing empty parts, so an id made only of separators such as "||"
        // yields an empty list and is rejected.
        List<String> list = new ArrayList<String>(Arrays.asList(classId.split(SEPARATOR_PATTERN)));

        // Examples: "a|b|c" gives variant c, root a and location a/b/c. "v" gives variant v, a
        // null root and location v. Four or more parts throw.
        if (list.size() > MAX_PARTS || list.size() < 1) {
            throw new IllegalArgumentException("classId [" + classId + "] is invalid. Format should be \"<subproject>|<category>|<variantName>\"");
        }

        final String variantName = list.get(list.size() - 1);
        final String rootProjName = list.size() > 1 ? list.get(0) : null;
        final String location = StringUtils.join(list, File.separator);

        return new ParsedClassId() {

            @Override
            public String getVariantName() {
                return variantName;
            }

            @Override
            public String getLocation() {
                return location;
            }

            @Override
            public String getRootProjName() {
                return rootProjName;
            }
        };
    }
}
