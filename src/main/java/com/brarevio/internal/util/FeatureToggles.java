/*
 * Persists per-key feature toggles in the SDK settings. Each toggle is rolled at random against a
 * probability, and that outcome is kept until a different probability is passed.
 * setToggleOnWithProbability stores the outcome under "feature_toggles.<key>", while isOn reads
 * whatever key it is given as-is.
 */
package com.brarevio.internal.util;

import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import com.brarevio.internal.core.SPXContext;

import java.util.Random;

public class FeatureToggles {

    private SharedPreferences _settings;

    public FeatureToggles(SPXContext ctx) {
        _settings = ctx.getSettings();
    }

    public boolean setToggleOnWithProbability(float probability, @NonNull String toggleKey) {
        String toggleSettingKey = "feature_toggles." + toggleKey;
        String toggleProbabilitySettingKey = toggleSettingKey + ".probability";
        float savedProbability = _settings.getFloat(toggleProbabilitySettingKey, -1.0f);
        boolean isOn;
        // The -1 default means the toggle was never rolled. Passing a new probability, for example
        // 0.5 after 0.1, rolls again and overwrites the stored result.
        if (savedProbability == -1 || savedProbability != probability) {
            isOn = rollWithProbability(probability);
            SharedPreferences.Editor editor = _settings.edit();
            editor.putFloat(toggleProbabilitySettingKey, probability);
            editor.putBoolean(toggleSettingKey, isOn);
            editor.apply();
        } else {
           isOn= _settings.getBoolean(toggleSettingKey, false);
        }

        return isOn;
    }

    public boolean isOn(@NonNull String toggleKey) {
        return _settings.getBoolean(toggleKey, false);
    }

    private boolean rollWithProbability(float probability) {
        // nextInt(100)/100f yields 0.00 to 0.99 in steps of 0.01, so a probability of 0.25 is on
        // for 25 of 100 values, 0 is never on and 1 is always on.
        return (new Random().nextInt(100) / 100f) < probability;
    }
}
