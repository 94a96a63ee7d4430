/*
 * Turn-by-turn maneuvers parsed from strings, with UNKNOWN as the fallback; a maneuver may arrive
 * whole or as a base name plus a direction joined with an underscore.
 */
package com.quavatra.brivel.enums;

public enum EnumTurnManeuvre {

	UNKNOWN,
	
	ORIGIN,
	DESTINATION,
	    
    CONTINUE_STRAIGHT,
    KEEP_STRAIGHT,
    
    KEEP_LEFT,
    KEEP_RIGHT,
    
    ROAD_CROSSING,
    
    U_TURN,
    
    TURN_LEFT,
    TURN_RIGHT,
    TURN_SLIGHT_LEFT,
    TURN_SLIGHT_RIGHT,
    TURN_SHARP_LEFT,
    TURN_SHARP_RIGHT,
    
    TURN_ROUNDABOUT_THIRD,
    TURN_ROUNDABOUT_SECOND,
    TURN_ROUNDABOUT_FIRST,

    TURN_ROUNDABOUT_ENTER,
    TURN_ROUNDABOUT_STAY,
    TURN_ROUNDABOUT_LEAVE,
    
    ESCALATOR_DOWN,
    ESCALATOR_UP,
    ELEVATOR_DOWN,
    ELEVATOR_UP,
    STAIRS_UP,
    STAIRS_DOWN,
    STAIRS,
    
    FOOT,
    
    ENTER,
    EXIT,
    SWITCH_SIDE_OF_ROAD;
	
	/**
	 * Never returns null: an unmatched or null name becomes UNKNOWN.
	 */
	public static EnumTurnManeuvre fromString(String manouvre)
	{
		EnumTurnManeuvre manouvreValue = null;
		
		try
		{
			manouvreValue = valueOf(manouvre);
		}
        catch(IllegalArgumentException exception) 
        {
        	manouvreValue = EnumTurnManeuvre.UNKNOWN;
        }
		catch (NullPointerException exception) 
		{
			manouvreValue = EnumTurnManeuvre.UNKNOWN;
		}	
		
		return manouvreValue;
		
	}
	
	/**
	 * Tries manouvre alone first, so "U_TURN" matches directly and direction is ignored; otherwise
	 * "TURN" with "LEFT" is retried as "TURN_LEFT".
	 */
	public static EnumTurnManeuvre fromString(String manouvre, String direction)
	{
		EnumTurnManeuvre manouvreValue = null;
		
		try
		{
			manouvreValue = valueOf(manouvre);
		}
        catch(IllegalArgumentException exception) 
        {
        	// The single-argument overload turns a still-unmatched combination, or a null
        	// direction giving "TURN_null", into UNKNOWN. A null manouvre is not caught in this
        	// method, so its NullPointerException reaches the caller.
        	String combinedString = manouvre + "_" + direction;
        	manouvreValue = fromString(combinedString);
        }
		
		return manouvreValue;
		
	}
	
}
