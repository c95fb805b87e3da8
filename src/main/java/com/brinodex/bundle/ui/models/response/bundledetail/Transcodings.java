/*
 * Declares no fields or methods, so its instances carry no data.
 */
package com.brinodex.bundle.ui.models.response.bundledetail;

public class Transcodings {
}
