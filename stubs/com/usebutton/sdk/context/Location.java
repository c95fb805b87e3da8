// Stand-in for the Button commerce SDK's Location: a named place with its coordinates, passed to
// ButtonContext (which keeps nothing here).
package com.usebutton.sdk.context;

public class Location {

    public Location(String name, double latitude, double longitude) {
    }
}
