/*
 * Public holder for one contact: the touched object, its name and its collision kind; the
 * constructor takes name before kind.
 */
package app.game.enemy;

import app.game.CollisionType;

public class ContactInfo {
    public Object target;
    public CollisionType kind;
    public String name;

    public ContactInfo(Object target, String name, CollisionType kind) {
        this.target = target;
        this.kind = kind;
        this.name  = name;
    }
}
