/*
 * Declares an empty type whose instances hold no fields or state.
 */
package com.solririo.cqp.eventdata;

public class CitySelected {
}
