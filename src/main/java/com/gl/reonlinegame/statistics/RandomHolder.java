package com.gl.reonlinegame.statistics;

import java.util.Random;

public class RandomHolder {
    public static Random sharedRandom;
}
