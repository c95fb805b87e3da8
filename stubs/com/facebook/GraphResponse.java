// Stand-in for the Facebook SDK's GraphResponse: handed to GraphJSONObjectCallback next to the
// result object; the app reads nothing from it.
package com.facebook;

public class GraphResponse {
}
