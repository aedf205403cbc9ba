/*
 * Holds one two-sided card: a CardType, header and main text for side one, explanation text for
 * side two, and a numeric id. The four-argument constructor stores the explanation as side2Main
 * and leaves id at 0 until setId is called. The no-argument constructor leaves every field unset,
 * to be filled through the setters. All values are stored and returned unchanged.
 */
package com.zalnonia.android.model;

import java.io.Serializable;

@SuppressWarnings("serial")
public class FlashCard implements Serializable {

	public enum CardType {
		CONSTANT, IDENTITY, DEFINITION, THEOREM, REACTION, IMPORTANT_COMPOUNDS, INORGANIC, DIAGRAM, LAW, CONVERSIONS;
	}

	long id;

	CardType cardType;

	String side1Header;

	String side1Main;

	String side2Main;

	public FlashCard(CardType cardType, String header, String main, String explanation) {
		this.cardType = cardType;
		this.side1Header = header;
		this.side1Main = main;
		this.side2Main = explanation;
	}

	public FlashCard() {

	}

	public String getSide1Header() {
		return side1Header;
	}

	public void setSide1Header(String side1Header) {
		this.side1Header = side1Header;
	}

	public String getSide1Main() {
		return side1Main;
	}

	public void setSide1Main(String side1Main) {
		this.side1Main = side1Main;
	}

	public String getSide2Main() {
		return side2Main;
	}

	public void setSide2Main(String side2Main) {
		this.side2Main = side2Main;
	}

	public CardType getCardType() {
		return cardType;
	}

	public void setCardType(CardType cardType) {
		this.cardType = cardType;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

}
