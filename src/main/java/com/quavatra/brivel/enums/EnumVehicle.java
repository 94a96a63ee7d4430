/*
 * Vehicle and transport kinds, parsed from names with other as the fallback for anything
 * unrecognised.
 */
package com.quavatra.brivel.enums;

import java.io.Serializable;

/**
 * Enum constants serialize by name, so renaming or removing one breaks reading data stored with
 * it.
 */
public enum EnumVehicle implements Serializable {

	ptMetro,
	ptTrain, 
	ptTrainR, 
	ptTrainS, 
	ptTrainCog, 
	ptTrainCAT, 
	ptTrainIC, 
	ptTrainICE,
	ptBus,
	ptBusCity,
	ptBusNight,
	ptBusRegion,
	ptAirportBus,
	ptTrolley,
	ptTaxi,
	ptTaxiCall, 
	ptTram,
	ptTramVRT,
	ptTramWLB,
	ptTrainWEST,
	ptCableCar,
	ptShip,
	ptPlane,
	
	walk,
	other,
	change,
	ptStayIn,
	ptSaveConnection,
	
	bike,
	car,
	carSharing,
	bikeSharing,
	
	carElectric,
	bikeElectric,
	carSharingElectric,
	bikeSharingElectric,
	motorhome,
	
	ptTrainFV,
	ptTrainRE,
	ptTrainRB,

	ptAstAlt,
	
	ptBikeBus,             
	ptTouristBus,         
	ptTrainSnelTrein,    
	ptTrainStopTrein,
	ptSchoolBus,
	itBike,
	itCar,
	ptBusFremd,
	ptTrainMotoRail,
	ptElevator; 
	
	/**
	 * Never returns null: null or an unmatched name like "ptbus" becomes other, the same value as
	 * an explicit "other", so the two cannot be told apart afterwards.
	 */
	public static EnumVehicle fromString(String vehicleName)
	{
		EnumVehicle vehicle = null;
		
		try
		{
			vehicle = valueOf(vehicleName);
		}
        catch(IllegalArgumentException exception) 
        {
        	vehicle = EnumVehicle.other;
        }
		catch (NullPointerException exception) 
		{
			vehicle = EnumVehicle.other;
		}	
		
		return vehicle;
	}
}
