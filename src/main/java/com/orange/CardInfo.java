package com.orange;

/**
 * The card of a card session, which SessionState carries.
 */
public class CardInfo {
}
