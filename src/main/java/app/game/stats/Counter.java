/*
 * Mutable public tally that starts at zero and has no behaviour of its own.
 */
package app.game.stats;

public class Counter {

    public int count=0;

    public Counter() {
    }


}
