// Stand-in for the TwoBigEars spatial audio engine (not served by any registry).
package com.twobigears.TBAudioEngine;

public class TBAudioAsset {
    public enum AssetLoadType { STREAMING, LOAD_INTO_MEMORY }

    public enum AssetLocation { ABSOLUTE_PATH, APP_ASSETS }
}
