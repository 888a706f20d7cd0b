/*
 * Stand-in for the SessionM SDK's User (com.sessionm.api): the signed-in user of the rewards
 * service, whose point balance is the sum of the points of the actions logged (see SessionM).
 */
package com.sessionm.api;

import java.util.List;
import java.util.Properties;

public class User {

    private final List<String> actions;
    private final Properties points;

    User(List<String> actions, Properties points) {
        this.actions = actions;
        this.points = points;
    }

    public int getPointBalance() {
        int balance = 0;
        for (String action : actions)
            balance += Integer.parseInt(points.getProperty(action, "0"));
        return balance;
    }
}
