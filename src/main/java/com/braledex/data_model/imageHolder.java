/*
 * Holds a public, mutable map from string keys to arbitrary objects.
 */
package com.braledex.data_model;

import java.util.HashMap;

public class imageHolder {
    public HashMap<String, Object> _imageHashgallery = new HashMap<String, Object>();
}
