/*
 * Stand-in for the SessionM SDK's AchievementData (com.sessionm.api): an achievement of the
 * rewards service. Achievements are not rebuilt, so none is ever made.
 */
package com.sessionm.api;

public class AchievementData {
}
