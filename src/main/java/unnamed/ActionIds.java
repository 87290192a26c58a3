package unnamed;

/**
 * Animation ids of the player's animation set per [player state][k] (the player's own state
 * machine picks them). The ids are those of tools/gendata.py's player set.
 */
public interface ActionIds {
    short[][] actions = {
        /* 0 idle: idle, turn, look up */ {0, 1, 2},
        /* 1 walk: walk, step (1/3), step (7/9) */ {3, 4, 111},
        /* 2 run: run, swing start, swing hold */ {4, 22, 23},
        /* 3 attack: steps, [3] air turn */ {35, 36, 35, 24},
        /* 4 death */ {11},
        /* 5 hurt */ {10},
        /* 6 air: [0] lift-off, [1] jump, [2] fall, [3] jump-off, [4] long fall, [9] hit, [10] drop, [11] throw */
        {28, 5, 6, 25, 26, 6, 6, 6, 6, 27, 6, 9},
        /* 7 */ {0},
        /* 8 */ {0},
        /* 9 crouch: idle, stand up, down, back, hit, idle 2, dodge, [7], throw */ {8, 20, 29, 30, 31, 32, 33, 34, 12},
        /* 10 landing */ {7, 7},
        /* 11 steer */ {21, 21},
        /* 12 */ {21},
        /* 13 */ {21},
        /* 14 hang at an edge */ {51},
        /* 15 climb on: climb, back to the hang */ {52, 51},
        /* 16 */ {21, 21, 21, 21},
        /* 17 */ {0},
        /* 18 hang: hold, move along */ {16, 48, 21, 21},
        /* 19 push */ {19, 19, 19},
        /* 20 linker */ {21, 21, 21},
        /* 21 switch */ {21, 21, 21, 21},
        /* 22 */ {21},
        /* 23 */ {21},
        /* 24 ladder: climb, bottom, top, [5..8] */ {13, 14, 15, 21, 21, 21, 21, 21, 21},
        /* 25 pole: grab, hold, climb up, slide down */ {17, 17, 49, 50},
        /* 26 rope */ {18, 18, 18, 18, 18},
        /* 27 */ {0},
        /* 28 throw */ {9},
        /* 29 transform */ {21},
    };
}
