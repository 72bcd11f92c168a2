package com.welnolin.idcheckio.gateway.model.request

/**
 * Class to store only a folder unique identifier
 * @property folderUid Generic unique identifier of folder
 *
 * @param folderUid Generic unique identifier of folder
 */
data class FolderUid(val folderUid: String)
