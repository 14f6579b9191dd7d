// Stand-in for androidplayer's Player (eftimoff), which no registry serves.
// Written from SettingsActivity.animateSampleOne: actions added between then() calls play
// together; the groups play one after the other, with the platform's AnimatorSet.
package com.eftimoff.androidplayer;

import android.animation.Animator;
import android.animation.AnimatorSet;

import com.eftimoff.androidplayer.actions.property.PropertyAction;

import java.util.ArrayList;
import java.util.List;

public class Player {

    private final List<List<Animator>> steps = new ArrayList<>();

    private Player() {
        steps.add(new ArrayList<Animator>());
    }

    public static Player init() {
        return new Player();
    }

    public Player animate(PropertyAction action) {
        steps.get(steps.size() - 1).add(action.createAnimator());
        return this;
    }

    public Player then() {
        steps.add(new ArrayList<Animator>());
        return this;
    }

    public void play() {
        List<Animator> sequence = new ArrayList<>();
        for (List<Animator> step : steps) {
            if (!step.isEmpty()) {
                AnimatorSet together = new AnimatorSet();
                together.playTogether(step);
                sequence.add(together);
            }
        }
        AnimatorSet all = new AnimatorSet();
        all.playSequentially(sequence);
        all.start();
    }
}
