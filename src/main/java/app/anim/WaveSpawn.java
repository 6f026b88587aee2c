/*
 * Plain data record for one scheduled wave: its category, name, schedule index, repeat count boxed
 * as Object, movement pattern and lane offset.
 */
package app.anim;

import app.game.Category;
import app.game.PatternType;

/**
 * Holds info about a scheduled spawn.
 */
public class WaveSpawn {
  
  public String name = "";
  public int lane = 0;
  public PatternType pattern;
  public Object amount;
  public Category kind;
  public int index;
  
  public WaveSpawn(Category t_kind, String t_name, int t_index, Object t_amount, PatternType t_pattern, int t_lane) {
    this.pattern = t_pattern;
    this.amount = t_amount;
    this.kind = t_kind;
    this.name = t_name;
    this.index = t_index;
    this.lane = t_lane; 
  }

}
