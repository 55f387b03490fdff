/*
 * Holds the outcome of a recognition step: a time as a long and whether a reminder was found. The
 * no-argument constructor leaves these at 0 and false.
 */
package com.zallavan.todolist.nlp;

public class NlpRecognitionResult {
    private long nlpTime = 0;
    private boolean haveReminder = false;

    public NlpRecognitionResult() {

    }
    public NlpRecognitionResult(long nlpTime, boolean haveReminder) {
        this.nlpTime = nlpTime;
        this.haveReminder = haveReminder;
    }

    public long getNlpTime() {
        return nlpTime;
    }
    public void setNlpTime(long nlpTime) {
        this.nlpTime = nlpTime;
    }
    public boolean isHaveReminder() {
        return haveReminder;
    }
    public void setHaveReminder(boolean haveReminder) {
        this.haveReminder = haveReminder;
    }
}
