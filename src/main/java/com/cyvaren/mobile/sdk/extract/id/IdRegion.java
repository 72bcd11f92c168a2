package com.cyvaren.mobile.sdk.extract.id;

/** A region whose IDs are extracted with a project of their own. */
public enum IdRegion {
    US("US", "US");

    private final String regionName;
    private final String subProjectName;

    IdRegion(String regionName, String subProjectName) {
        this.regionName = regionName;
        this.subProjectName = subProjectName;
    }

    public String getRegionName() {
        return regionName;
    }

    public String getSubProjectName() {
        return subProjectName;
    }

    /** The region whose name the project name carries (case ignored), or null for none. */
    public static IdRegion regionFromProject(String projectName) {
        for (IdRegion region : values()) {
            if (projectName != null && projectName.equalsIgnoreCase(region.regionName)) {
                return region;
            }
        }
        return null;
    }
}
