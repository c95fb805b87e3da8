/*
 * Marker type that declares no members and only makes implementers Java-serializable.
 */
package com.brinodex.bundle.interfaces;

import java.io.Serializable;

public interface IDataModel extends Serializable {

}
