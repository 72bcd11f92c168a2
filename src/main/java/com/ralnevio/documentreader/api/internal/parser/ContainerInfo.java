/*
 * Reads the three integers that route one container entry (its result type, light and page index),
 * each 0 when absent. ResultParser switches on the result type to pick the parser for the
 * container, and any exception is logged and gives null.
 */
package com.ralnevio.documentreader.api.internal.parser;

import com.ralnevio.documentreader.api.DocumentReader;

import org.json.JSONObject;

class ContainerInfo {
    int resultType;
    int light;
    int pageIdx;

    public static ContainerInfo parse(JSONObject containerObject) {
        try{
        if (containerObject == null) return null;
        ContainerInfo containerInfo = new ContainerInfo();
         containerInfo.resultType = containerObject.optInt("result_type");
         containerInfo.light = containerObject.optInt("light");
         containerInfo.pageIdx = containerObject.optInt("page_idx");
         return containerInfo;
        } catch (Exception ex){
            DocumentReader.getInstance().logger.logError(ex);
            return null;
        }
    }
}
