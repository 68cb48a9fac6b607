/*
 * Integer order-state codes. The progress states rise from 0 to 60, while the cancelled and
 * score-error states are negative.
 */
package com.melririx.washer.models;

public class ExpressState {
	public final static int Create = 0;
	public final static int Cancled = -10;
	public final static int ScoreError = -20;
	public final static int Confirm = 10;
	public final static int ConfirmExpress = 20;
	public final static int GetCloth = 25;
	public final static int Washing = 30;
	public final static int SendCloth = 40;
	public final static int Feed = 50;
	public final static int Complete = 60;
	
	
}
