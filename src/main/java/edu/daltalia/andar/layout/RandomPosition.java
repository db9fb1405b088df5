/*
 * Hands out random integers in [min, max) without repeating any value it has returned before,
 * redrawing until the value is not in its history.
 */
package edu.daltalia.andar.layout;

import java.util.ArrayList;
import java.util.Random;

public class RandomPosition {
    private ArrayList<Integer> numbers = new ArrayList<Integer>();
    private Random gen = new Random();

    /**
     * max must exceed min, since Random.nextInt rejects a bound of zero or less; getNextInt(2, 5)
     * returns 2, 3 or 4.
     */
    public int getNextInt(int min, int max) {
        int temp = gen.nextInt(max-min) + min;
        if (numbers.isEmpty()) {
            numbers.add(temp);
        } else {
            while(!isAvailable(temp)) {
                temp = gen.nextInt(max-min) + min;
            }
        }
        numbers.add(temp);
        return temp;
    }

    private boolean isAvailable(int check) {
        for (int x = 0; x < numbers.size(); x++) {
            if (check == numbers.get(x)) {
                return false;
            }
        }
        return true;
    }
}
