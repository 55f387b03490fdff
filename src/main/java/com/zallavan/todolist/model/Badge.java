/*
 * Records six achievement flags and, for each one, a text describing its condition, as a mutable
 * bean with a getter and setter per field. The fields have no access modifier, so code in the same
 * package can read and write them directly as well as through the accessors. Flags start false and
 * condition texts start null until set.
 */
package com.zallavan.todolist.model;

public class Badge {

    /**
     * Each boolean is named isBadgeX while its accessors are isBadgeX and setBadgeX, so under
     * JavaBeans naming the property is badgeX and the setter parameter drops the is prefix.
     */
    boolean isBadgeVip;
    boolean isBadgeTime;
    boolean isBadgeFocus;
    boolean isBadgeTomato;
    boolean isBadgeInspiration;
    boolean isBadgeNight;

    /**
     * Condition strings pair one-to-one with the flags above by suffix; nothing ties a flag's
     * value to its condition text, so setting one leaves the other unchanged.
     */
    String badgeConditionVip;
    String badgeConditionTime;
    String badgeConditionFocus;
    String badgeConditionTomato;
    String badgeConditionInspiration;
    String badgeConditionNight;

    public boolean isBadgeVip() {
        return isBadgeVip;
    }

    /**
     * Assigns without this because the parameter badgeVip differs from the field isBadgeVip; the
     * other flag setters follow the same pattern.
     */
    public void setBadgeVip(boolean badgeVip) {
        isBadgeVip = badgeVip;
    }

    public boolean isBadgeTime() {
        return isBadgeTime;
    }

    public void setBadgeTime(boolean badgeTime) {
        isBadgeTime = badgeTime;
    }

    public boolean isBadgeFocus() {
        return isBadgeFocus;
    }

    public void setBadgeFocus(boolean badgeFocus) {
        isBadgeFocus = badgeFocus;
    }

    public boolean isBadgeTomato() {
        return isBadgeTomato;
    }

    public void setBadgeTomato(boolean badgeTomato) {
        isBadgeTomato = badgeTomato;
    }

    public boolean isBadgeInspiration() {
        return isBadgeInspiration;
    }

    public void setBadgeInspiration(boolean badgeInspiration) {
        isBadgeInspiration = badgeInspiration;
    }

    public boolean isBadgeNight() {
        return isBadgeNight;
    }

    public void setBadgeNight(boolean badgeNight) {
        isBadgeNight = badgeNight;
    }

    public String getBadgeConditionVip() {
        return badgeConditionVip;
    }

    public void setBadgeConditionVip(String badgeConditionVip) {
        this.badgeConditionVip = badgeConditionVip;
    }

    public String getBadgeConditionTime() {
        return badgeConditionTime;
    }

    public void setBadgeConditionTime(String badgeConditionTime) {
        this.badgeConditionTime = badgeConditionTime;
    }

    public String getBadgeConditionFocus() {
        return badgeConditionFocus;
    }

    public void setBadgeConditionFocus(String badgeConditionFocus) {
        this.badgeConditionFocus = badgeConditionFocus;
    }

    public String getBadgeConditionTomato() {
        return badgeConditionTomato;
    }

    public void setBadgeConditionTomato(String badgeConditionTomato) {
        this.badgeConditionTomato = badgeConditionTomato;
    }

    public String getBadgeConditionInspiration() {
        return badgeConditionInspiration;
    }

    public void setBadgeConditionInspiration(String badgeConditionInspiration) {
        this.badgeConditionInspiration = badgeConditionInspiration;
    }

    public String getBadgeConditionNight() {
        return badgeConditionNight;
    }

    public void setBadgeConditionNight(String badgeConditionNight) {
        this.badgeConditionNight = badgeConditionNight;
    }
}
