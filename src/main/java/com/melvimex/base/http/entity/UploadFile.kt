/*
 * Pairs a file with an upload extension.
 */
package com.melvimex.base.http.entity

import java.io.File

/**
 * Default ext is the text after the last dot, so a/b.png gives png.
 */
data class UploadFile(val file: File, val ext: String = "${file.path.substring(file.path.lastIndexOf(".") + 1)}")
