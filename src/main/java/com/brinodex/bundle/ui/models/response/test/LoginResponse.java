/*
 * Empty class with no fields or methods; its instances carry no data.
 */
package com.brinodex.bundle.ui.models.response.test;

public class LoginResponse {
}
