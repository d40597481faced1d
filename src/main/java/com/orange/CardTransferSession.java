package com.orange;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.util.Base64;

import com.evrivo.developmentkit.ArcBlue;
import com.evrivo.developmentkit.Util;
import com.evrivo.developmentkit.Vcard;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;

import net.sqlcipher.database.SQLiteDatabase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
Class representing a card transfer business logic, using the web service.
*/

public final class CardTransferSession implements ServerResponseListener { 
	/**
	 * Static, so it is shared by every session in the process; within this class only reportResult
	 * clears it.
	 */
	public static boolean inProgress; //Flag indicating an ongoing transfer; cleared when a result is reported.
	
	public final Context context; //context used to get application environment and services.
	public final int mode; //stores the invocation context, used to steer the subsequent steps in the transfer.
	public final String deviceId; //transfer identifier (sent as TransferId in mode 2, as UUID otherwise).
	public final String server;
	public Vcard card; //card parsed from the server response in mode 0.
	/**
	 * Raw list of Vcard objects, cast back in each loop.
	 */
	public ArrayList cards; //cards parsed out of a received card list in the other modes.
	public int state; //current state of the transfer, used to steer successive steps.
	public boolean confirmed; //indicates that the received card already exists in the database as active.
	public KeyExchange keyExchange; //temporary key exchange object, for use with the web service.
	/**
	 * Final, so wipeSecrets can only overwrite its contents; it holds the first 16 bytes of the
	 * SHA-256 of the shared secret.
	 */
	public final byte[] sessionKey = new byte[16]; //session key established with the web service.
	
	public CardTransferSession(final Context context, final int mode, final String deviceId, final String server) {		
		this.context = context;
		this.deviceId = deviceId;
		this.server = server;
		this.mode = mode;
		
		this.card = null;
		this.cards = null;
		this.confirmed = false;
		this.state = 0;
	}
	
	//Server connection callback irrespective of actual mode. Behavior depends on mode and local state.
	@Override
	public final void onServerResponseReceived(String response) {
		// Without a database the response is dropped and the state is left unchanged.
		final CardDatabase db = CardDatabase.getInstance(context); //make sure we can access the card database as well, abort if not.
		if (db == null) {
			return;
		}
			
		if (mode == 0) {
			
			switch (state) {
				case 1: { //first response: establish the session key and handle the received card.
					// The state is advanced before any work, so a response arriving while this
					// step runs reaches the default case instead of repeating it. Odd states wait
					// for a server reply; the even state after each one is the step being
					// processed.
					state = 2;
					
					setSessionKey(response);
					
					final byte[] plaintext = decryptPayload(response); //decrypt to see the status code.
					
					//verify the data hash.
					if (!Arrays.equals(CryptoUtil.sha256(plaintext), Util.hexToBytes(AppSettings.getDataHash(response)))) {
						// A hash mismatch is still answered, with status 10, so the server gets a
						// reply and the exchange moves on to the next step.
						sendResponse(2, 10, false);
						state = 3;
						return;
					}
					
					// US-ASCII is a charset every Java platform must support, so the empty default
					// is not expected to be used.
					String data = "";
					try {
						data = new String(plaintext, "US-ASCII");
					} catch (UnsupportedEncodingException e1) {
						e1.printStackTrace();
					}
					
					int code = AppSettings.getStatusCode(data);
					if (code == 0) {
						if (AppSettings.getRequestType(data) == 1) {
							if (db.isCsnPlusFirst()) {
								sendResponse(2, 5, false);
								state = 3;
							} else {
								sendResponse(2, 0, false);
								state = 3;
							}
						} else {
							card = AppSettings.parseVcard(data);
							card.uuid = deviceId; //put the UUID or TransferNumber in the card to be transferred.
							card.setOriginatingServer(server);
			
							if (db.cardExists(card.getConfName())) {
								boolean isActive = false;
								
								// If the database cannot be opened, isActive stays false and the
								// card is handled as an existing inactive card.
								SQLiteDatabase database = db.openDatabase();
								
								if (database != null) {
									Cursor cursor = database.query(CardDatabase.tableName, new String[] {CardDatabase.statusColumn}, CardDatabase.confNameColumn + " =?", new String[] {card.getConfName()}, null, null, null);
										
									try {
										if(cursor.moveToFirst()) {
											int index = cursor.getColumnIndex(CardDatabase.statusColumn);
				
											if(cursor.getInt(index) == 1) {
												isActive = true; 
											}
										}
									} finally {
										cursor.close();
										db.closeDatabase(database);
									}
								}
								 
								//an existing card that is not active is accepted again.
								if (!isActive) {
									confirmed = false;
									
									sendResponse(2, 0, false); 
									state = 3;
								} else {
									confirmed = true;
									
									// An active card is not stored again; the status sent depends
									// only on whether it is of type three.
									if (db.isTypeThree(card.getConfName()) == false) {
										sendResponse(2, 6, false);
										state = 3;
									} else {
										sendResponse(2, 15, false);
										state = 3;
									}
								}
							} else {
								// A visitor card starts in state 0 and moves to state 1 unless
								// isBeforeVisitTime holds for the time parsed from the response.
								if (card.isVisitor()) {
									card.setState(0);
									String visitorData = AppSettings.parseTime(data);
									if (!card.isBeforeVisitTime(visitorData)) {
										card.setState(1);
									}
								}
								
								confirmed = false;
								
								//store the new card; a negative row id means the insert failed.
								if (db.insertCard(card) >= 0L) {
									sendResponse(2, 0, false);
									state = 3;
								} else {
									sendResponse(2, 4, false);
									state = 3;
								}
							}
						}
					} else {
						// A non-zero status ends the session here. No further request is sent and
						// the state stays at 2, so later responses fall to the default case.
						reportResult(code, 0, false); //inform the user, but do not sync the database.
					}
					
					break;
				}
					
				case 3: { //second response: confirm the transaction status to the server.
					state = 4;
					
					final byte[] plaintext = decryptPayload(response); //decrypt to see the status code.
					
					//verify the data hash.
					if (!Arrays.equals(CryptoUtil.sha256(plaintext), Util.hexToBytes(AppSettings.getDataHash(response)))) {
						sendResponse(3, 10, false);
						state = 5;
						return;
					}
					
					String data = "";
					try {
						data = new String(plaintext, "US-ASCII");
					} catch (UnsupportedEncodingException e1) {
						e1.printStackTrace();
					}
					
					int requestType = AppSettings.getRequestType(data);
					if (requestType == 1) {
						if (AppSettings.getStatusCode(data) == 0) {
							db.ensureDefaultCard(new byte[16]);
							resetCardStatus(db);
						}
						
						// Request type 1 has no return here. After sending sequence 3, this same
						// response also runs the case 5 step below, which reports the site-code
						// result and clears the in-progress flag.
						sendResponse(3, AppSettings.getStatusCode(data), true);
						state = 5;
					} else if (requestType == 0) {
						int statusCode = AppSettings.getStatusCode(data);
						if (statusCode != 0) {
							sendResponse(3, statusCode, false);
							state = 5;
							return;
						}
						
						// A card stored in the first step that has since disappeared is reported
						// with code 4, the same code as a failed store.
						if (!confirmed && card != null && !db.cardExists(card.getConfName())) {
							sendResponse(3, 4, false);
							state = 5;
							return;
						}
						
						sendResponse(3, 0, false);
						state = 5;
						return;
					}
				}
				//other request types continue with the final step on the same response.
					
				case 5: { //final response: report the result and clean up.
					state = 6;
					
					final byte[] plaintext = decryptPayload(response); //decrypt to see the status code.
					
					//verify the data hash.
					if (!Arrays.equals(CryptoUtil.sha256(plaintext), Util.hexToBytes(AppSettings.getDataHash(response)))) {
						reportResult(11, 0, true);
						
						removeCurrentCard();
						
						wipeSecrets();
						return;
					}
					
					String data = "";
					try {
						data = new String(plaintext, "US-ASCII");
					} catch (UnsupportedEncodingException e1) {
						e1.printStackTrace();
					}
					
					boolean isSiteCode = AppSettings.getRequestType(data) == 1 ? true : false;
					int statusCode = AppSettings.getStatusCode(data);
					
					if(isSiteCode)
					{
						reportResult(statusCode, 1, true);
						return;
					}
										
					if (statusCode != 0) {
						//if the card had not been imported already, remove it.
						if (!confirmed && card != null && db.cardExists(card.getConfName()) && db.isTypeThree(card.getConfName())) {
							removeCurrentCard();
						}
					}
					
					reportResult(statusCode, 0, true); //complete - reset the flag, update the main view, sync.
					
					wipeSecrets();
					
					// In this mode the first-run flag is set only after a successful transfer; in
					// the other modes it is set whatever the status.
					if (statusCode == 0) {
						markFirstRunDone();
					}
					
					break;
				}
					
				default:
					break;
			}
			
		} else {
			switch (state) {
				case 1: { //first response: establish the session key and store the received cards.
					state = 2;
					
					setSessionKey(response);
					
					final byte[] plaintext = decryptPayload(response); //decrypt to see the status code.
					
					//verify the data hash.
					if (!Arrays.equals(CryptoUtil.sha256(plaintext), Util.hexToBytes(AppSettings.getDataHash(response)))) {
						sendResponse(2, 10, false);
						state = 3;
						return;
					}
					
					String data = "";
					try {
						data = new String(plaintext, "US-ASCII");
					} catch (UnsupportedEncodingException e1) {
						e1.printStackTrace();
					}
					
					int code = AppSettings.getStatusCode(data);
					
					if (code == 0) {
						// Any exception while parsing ends the loop but keeps the cards already
						// added, so the insert below still runs on a partial list.
						cards = new ArrayList();
						
						//parse the card list; cards with the reserved conf name are skipped here.
						try {
					        JSONObject root = new JSONObject(data);
					        JSONArray cardList = root.getJSONArray("CardList");
					        
					        for(int i=0; cardList.length()>i; i++) {
					        	Vcard card = new Vcard(true);
					        	JSONObject entry = cardList.getJSONObject(i);
					        	JSONObject packet = entry.getJSONObject("Packet");
					        	
					        	card.setConfName(packet.getString("ConfName").toUpperCase());
					       		
					        	if(card.getConfName().equals(Vcard.CONF_NAME)) {
					        		continue;
					        	}
					        	
				       			card.setName(packet.getString("VCardName").toUpperCase());
				       			String tempBinOptions = "";

				       			//BioAuth Bit Processing.
				       			if(packet.has("BioAuth")) {
				       				// Only a BioAuth value of exactly 1 sets the bit; any other
				       				// number clears it.
				       				int passwordFlags = Integer.valueOf(packet.getString("BioAuth"));
				       				if(passwordFlags == 1) {
				       					tempBinOptions += 1 + "";
									}else {
										tempBinOptions += 0 + "";
									}
				       			}else {
				       				tempBinOptions += "0";
				       			}
				       			
				       			tempBinOptions += "1";
				       			
				       			//Lock VCard Bit Processing.
				       			if(packet.has("LockVCard")) {
				       				tempBinOptions += Integer.valueOf(packet.getString("LockVCard"));
				       			}else {
				       				tempBinOptions += "0";
				       			}
				       			
				       			//PID type Bit Processing - last bit.
				       			if(packet.has("PIDType")) {
				       				tempBinOptions += Integer.valueOf(packet.getString("PIDType"));	
				       			}else {
				       				tempBinOptions += "0";
				       			}

			       				// The four option bits are BioAuth, a constant 1, LockVCard and
			       				// PIDType, read as one binary number and appended in hex. For
			       				// example, BioAuth 1, LockVCard 0 and PIDType 1 give "1101", which
			       				// is 13. A LockVCard or PIDType other than 0 or 1 leaves a string
			       				// that is not binary, which throws and stops parsing of the
			       				// remaining entries.
			       				card.setOptions(packet.getString("Options") + Util.byteToHex(Byte.parseByte(tempBinOptions, 2))); 
			       				card.setSiteCode(packet.getString("SiteCode"));
			       				card.setData(packet.getString("VCardData").toUpperCase());
			       				card.uuid = entry.getString("UUID");
			       				card.setOriginatingServer(server);
			       				
			       				//Sets the card keys based on the key type and the key change fields of the packet.
			       				if(Boolean.valueOf(packet.getString("keyType"))) { //Card has separate read/write and write keys.
			       					if(packet.getString("ShouldchangeCurrentReadWriteKey").equals("1")) {
				       					card.setKey(0, packet.getString("NewReadWriteKey"));
				       				}else {
				       					card.setKey(0, packet.getString("CurrentReadWriteKey"));
				       				}
				       				
				       				if(packet.getString("ShouldchangeCurrentWriteKey").equals("1")) {
				       					card.setKey(1, packet.getString("NewWriteKey"));
				       				}else {
				       					card.setKey(1, packet.getString("CurrentWriteKey"));
				       				}
			       				}else { //Card has a single read/write key.
			       					if(packet.getString("ShouldchangeCurrentReadWriteKey").equals("1")) {
				       					card.setKey(2, packet.getString("NewReadWriteKey"));
			       					}else {
			       						card.setKey(2, packet.getString("CurrentReadWriteKey"));
			       					}
			       				}
			       				
			       				// Parse out the transfer flag.
			       				if (packet.has("IsTransferAllowed")) {
			       					card.setIsTransferable(Integer.parseInt(packet.getString("IsTransferAllowed")));
			       				}
			       				
			       				// Parse out the remote position.
			       				if(packet.has("RemotePosition") && !packet.getString("RemotePosition").equals("null")) {
			       					card.setRemotesPosition(Integer.parseInt(packet.getString("RemotePosition")));
			       				}
			       				
			       				//Parse out the validity date/time stamps.
			       				if(packet.has("StartDateTime") && !packet.getString("StartDateTime").equals("null") && packet.has("EndDateTime") && !packet.getString("EndDateTime").equals("null")) {
			       					// Both stamps must be present to be kept. They are stored
			       					// together as "start,end" in the source column.
			       					card.visitorTimes = packet.getString("StartDateTime") + "," + packet.getString("EndDateTime");
			       				}
					       		
					       		cards.add(card);
					        }
						} catch(Exception e) {
				            e.printStackTrace();
				        }
						
						//insert the parsed cards into the database.
						boolean imported = false;
						
						SQLiteDatabase database = db.openDatabase();
						if (database != null && database.isOpen()) {
							try {
								for(Object o : cards) {
									final Vcard card = (Vcard) o;
									ContentValues values = new ContentValues();
									values.put(CardDatabase.confNameColumn, card.getConfName());
									values.put(CardDatabase.nameColumn, card.getName());
									values.put(CardDatabase.dataColumn, card.getData());
									values.put(CardDatabase.optionsColumn, card.getOptions());
									values.put(CardDatabase.siteCodeColumn, card.getSiteCode());
									values.put(CardDatabase.uuidColumn, card.getUUID());
									values.put(CardDatabase.originatingServerColumn, card.getOriginatingServer());
									values.put(CardDatabase.typeColumn, card.getType());
									values.put(CardDatabase.transferableColumn, card.getIsTransferable());
									values.put(CardDatabase.sourceColumn, card.visitorTimes);
									
									// Type 1 keys are stored as held, and types 2 and 3 store the
									// decrypted keys. Only type 3 also sets the status column, and
									// other types get the zeros key in both key columns.
									if (card.getType() == 1) {
										values.put(CardDatabase.extra0Column, card.key);
										values.put(CardDatabase.extra1Column, card.altKey);
									} else if (card.getType() == 2) {
										values.put(CardDatabase.extra0Column, card.getDecryptedKey());
										values.put(CardDatabase.extra1Column, card.getDecryptedAltKey());
									} else if (card.getType() == 3) {
										values.put(CardDatabase.extra0Column, card.getDecryptedKey());
										values.put(CardDatabase.extra1Column, card.getDecryptedAltKey());
										values.put(CardDatabase.statusColumn, card.getStatus());
									} else {
										values.put(CardDatabase.extra0Column, CryptoUtil.zerosKey);
										values.put(CardDatabase.extra1Column, CryptoUtil.zerosKey);
									}
									
									// insertOrThrow stops at the first failing row. Rows inserted
									// before it stay in the table, and the import is reported as
									// failed.
									database.insertOrThrow(CardDatabase.tableName, null, values);
								}
								
								imported = true;
							} catch (Exception e) {
								//the import is reported as failed below.
							} finally {
								// The cache is dropped and the database marked dirty even when the
								// insert failed partway, since earlier rows may already be
								// written.
								db.closeDatabase(database);
								db.dirty = true;
								db.cachedCards = null;
							}
						}
						
						// This is a second pass over the same list, looking for the entry with the
						// reserved conf name that the first pass skipped. importedCard stays null
						// when there is no such entry or when its PIDType is -1 or missing, and it
						// is passed to updateCard as is.
						Vcard importedCard = null;
						
						if (imported) {
							final Vcard candidate = new Vcard(true);
							
							try {
						        JSONObject root = new JSONObject(data);
						        JSONArray cardList = root.getJSONArray("CardList");
						        
						        for(int i=0; cardList.length()>i; i++) {
						        	JSONObject entry = cardList.getJSONObject(i);
						        	JSONObject packet = entry.getJSONObject("Packet");
						       		candidate.setConfName(packet.getString("ConfName").toUpperCase());
				
						    	    if(candidate.getConfName().equals(Vcard.CONF_NAME)) { //handle the card with the reserved conf name.
						       			int pidType = Integer.valueOf(packet.getString("PIDType"));
										
						       			if (pidType == -1) {
						       				break;
						       			}
						       			
										// PIDType 0 makes the default card type 1 with the
										// standard options. Any other value makes it type 2,
										// carrying this entry's UUID and the server.
										if (pidType == 0) {
											candidate.setType(1);
											candidate.setOptions(Vcard.OPTIONS);
										} else {
											candidate.setType(2);
											candidate.setOptions(Vcard.ALT_OPTIONS);
											candidate.uuid = entry.getString("UUID");
											candidate.setOriginatingServer(server);
										}
				
										candidate.setData(packet.getString("VCardData"));
										importedCard = candidate;
										break;
						       		}
						        }
						    } catch(Exception e) {
						            e.printStackTrace();
						    }
							
							if (db.updateCard(importedCard)) {
								sendResponse(2, 0, false);								
								state = 3;
								
								return;
							}
						}					
						
						//the import failed; report it to the server.
						sendResponse(2, 4, false);
						state = 3;	
					} else {
						reportResult(code, 0, false); //inform the user, but do not sync the database.
					}
					
					break;
				}
					
				case 3: { //second response: activate the stored cards and confirm to the server.
					state = 4;
					
					final byte[] plaintext = decryptPayload(response); //decrypt to see the status code.
					
					//verify the data hash.
					if (!Arrays.equals(CryptoUtil.sha256(plaintext), Util.hexToBytes(AppSettings.getDataHash(response)))) {
						sendResponse(3, 10, false);
						state = 5;
						return;
					}
					
					String data = "";
					
					try {
						data = new String(plaintext, "US-ASCII");
					} catch (UnsupportedEncodingException e1) {
						e1.printStackTrace();
					}
					
					int statusCode = AppSettings.getStatusCode(data);
					
					if (statusCode != 0) {
						sendResponse(3, statusCode, false);
						state = 5;
						return;
					}
					
					// cards is null when the first step never parsed a list; then nothing is
					// activated and success is still sent.
					if (cards != null) {
						boolean okay = false;
						SQLiteDatabase database = db.openDatabase();
						
						if (database != null) {
							ContentValues values = new ContentValues();
							values.put(CardDatabase.statusColumn, 1);
							
							//set the imported cards to active.
							try {
								for(Object o : cards) {
									final Vcard card = (Vcard) o;
									// Every received card is set active by conf name, so
									// removeCards, which only deletes inactive cards, leaves them
									// in place after this.
									database.update(CardDatabase.tableName, values, CardDatabase.confNameColumn + " = ?", new String[] {card.getConfName()});
								}
								
								okay = true;
							} catch (Exception e) {
								//the activation is reported as failed below.
							} finally {
								db.closeDatabase(database);
								db.dirty = true;
								db.cachedCards = null;
							}
						}
						
						if (!okay) {
							sendResponse(3, 4, false);
							state = 5;
							return; 
						}
					}
					
					sendResponse(3, 0, false);
					state = 5;
					
					break;
				}
					
				case 5: { //final response: report the result and complete the operation.
					byte[] plaintext = decryptPayload(response); //decrypt to see the status code.
					
					//verify the data hash.
					if (!Arrays.equals(CryptoUtil.sha256(plaintext), Util.hexToBytes(AppSettings.getDataHash(response)))) {
						reportResult(11, 2, true);
						removeCards();
						
						wipeSecrets();
						return;
					}
					
					String data = "";
					try {
						data = new String(plaintext, "US-ASCII");
					} catch (UnsupportedEncodingException e1) {
						e1.printStackTrace();
					}
					
					int statusCode = AppSettings.getStatusCode(data);
					
					// Only type-three cards that are still inactive are removed; cards activated
					// in the second step remain.
					if (statusCode != 0) {
						removeCards();
					}
					
					reportResult(statusCode, 2, true); //update the main view, reset the flag and sync.
					
					wipeSecrets();
					
					markFirstRunDone();
					
					break;
				}
					
				default:
					break;
			}
		}
	}
	
	/**
	 * Maps the outcome to the stored transfer result. Success gives -1 for type 0, -2 for type 1
	 * and -3 for type 2, and any failure stores the code itself. The in-progress flag is cleared
	 * in every case.
	 */
	public final void reportResult(final int result, final int type, final boolean sync) {
		final CardDatabase db = CardDatabase.getInstance(context);
		
		if (sync) {
			db.syncToFile(); //ensure the card db reaches the disk.
		}
		
		CardTransferSession.inProgress = false;
		
		if (result == 0 && type == 1) {
			if (result == 0) {
				SessionStore.setTransferResult(context, -2);
			} else {
				SessionStore.setTransferResult(context, result);
			}
			
			return;
		}
		
		if (result == 0 && type == 0) {
			SessionStore.setTransferResult(context, -1);
		} else if (result == 0 && type == 2) {
			SessionStore.setTransferResult(context, -3);
		} else {
			SessionStore.setTransferResult(context, result);
		}
	}
	
	//decrypt a server response payload using the session key.
	public final byte[] decryptPayload(final String response) {
		final String data = AppSettings.getEncryptedData(response); //get the base64-encoded blob.
		final String ivString = AppSettings.getIv(response); //get the IV from the current message.
		final byte[] ciphertext = Base64.decode(data, 0); //convert to bytes.
		final byte[] iv = Util.hexToBytes(ivString); //convert the IV to bytes.
		
		// The IV arrives hex-encoded and the ciphertext as Base64 in the same message, and both
		// must come from that one response.
		return CryptoUtil.decryptCbc(sessionKey, ciphertext, iv, "/ISO10126Padding");
	}
	
	//set the session key based on the server's public key.
	public final void setSessionKey(final String response) {
		final String publicKey = AppSettings.getPublicKey(response);
		final byte[] keyBytes = Util.hexToBytes(publicKey);
		
		// keyExchange is created by sendResponse(1), so that request must come before the first
		// response is handled.
		byte[] sharedKey = keyExchange.computeSharedSecret(keyBytes);
		
		//hash the shared secret.
		sharedKey = CryptoUtil.sha256(sharedKey);
		
		//copy the first 16 bytes to use as the session key. 
		if (sharedKey != null) {
			System.arraycopy(sharedKey, 0, sessionKey, 0, 16);
		}
	}
	
	//compose and send a request to the server.
	public final void sendResponse(final int sequence, final int code, final boolean wantsSiteCode) {
		final Context c = context;
		switch (sequence) {
			case 1: //send the public key and a random value.
				final String uuid = InstallTimeStore.getRandomValue(c);
				// Each sequence 1 request replaces the key exchange, so a reply must pair with the
				// latest request.
				keyExchange = new KeyExchange();

				final byte[] publicKey = keyExchange.generatePublicKey();

				JSONObject sendData = null;

				try {
					sendData = new JSONObject();
					// Mode 2 identifies the transfer as TransferId and other modes as UUID; every
					// request follows this rule.
					if (mode == 2) {
						sendData.put("TransferId", deviceId);
					} else {
						sendData.put("UUID", deviceId);
					}

					sendData.put("PublicKey", Util.bytesToHex(publicKey));
					sendData.put("RandomValue", uuid);
				} catch (JSONException e) {
				}

				ServiceRequester.sendOne(sendData.toString());
				break;
				
			case 2: { //send an encrypted status code.
				JSONObject data = null;
				
				try {
					data = new JSONObject();				
					data.put("StatusCode", String.valueOf(code));
				} catch (JSONException e) {
				}
				
				final String dataString = data.toString();
				// The hash is taken over the plaintext JSON before encryption, and the same bytes
				// are both hashed and encrypted.
				final String dataHash = Util.bytesToHex(CryptoUtil.sha256(dataString.getBytes()));
				final String iv = Util.randomHexString(16); //generate the IV for the encryption.
				final String encryptedData = Base64.encodeToString( //encrypt the packet with the IV from above.
						CryptoUtil.encryptCbc(sessionKey, dataString.getBytes(), Util.hexToBytes(iv), "/ISO10126Padding"), 0);
				
				JSONObject sendData1 = null;
				
				// generate the HTTP body for the request.
				try {
					sendData1 = new JSONObject();
					if (mode == 2) {
						sendData1.put("TransferId", deviceId);
					} else {
						sendData1.put("UUID", deviceId);
					}

					sendData1.put("Data", encryptedData);
					sendData1.put("IV", iv);
					sendData1.put("DataHash", dataHash);
				} catch (JSONException e) {
				}
				
				ServiceRequester.sendTwo(sendData1.toString());
			} break;
				
			case 3: { //send an encrypted transaction status.
				final String dataString = InstallTimeStore.getStatusData(c);
				final String message;

				if (wantsSiteCode) {
					final ArrayList cards = ArcBlue.getInstance(c).getCardManager().getCardsSnapshot();
					String siteCode = "";

					// Only the first CSN or CSN+ card found supplies data; with none, an empty
					// string is sent.
					if (cards != null && cards.size() > 0) {
						for (final Object object : cards) {
							final Vcard card = (Vcard) object;

							if (card.isCSN() || card.isCSNplus()) {
								siteCode = card.getDataBytesOnly();
								break;
							}
						}
					}

					//include the data of the first CSN card, if any.
					message = AppSettings.buildStatusMessage(code, dataString, siteCode);
				} else {
					message = AppSettings.buildStatusMessage(code, dataString, "");
				}
				
				final String dataHash1 = Util.bytesToHex(CryptoUtil.sha256(message.getBytes()));
				
				final String iv1 = Util.randomHexString(16); //generate the IV for the encryption.
				final String encryptedData1 = Base64.encodeToString( //encrypt the packet with the IV from above.
						CryptoUtil.encryptCbc(sessionKey, message.getBytes(), Util.hexToBytes(iv1), "/ISO10126Padding"), 0);

				JSONObject sendData2 = null;
				
				try {
					sendData2 = new JSONObject();
					if (mode == 2) {
						sendData2.put("TransferId", deviceId);
					} else {
						sendData2.put("UUID", deviceId);
					}

					sendData2.put("Data", encryptedData1);
					sendData2.put("IV", iv1);
					sendData2.put("DataHash", dataHash1);
				} catch (JSONException e) {
				}
				
				ServiceRequester.sendThree(sendData2.toString());
			} break;
				
			default:
				break;
		}
	}
	
	//remove the card of this session from the database.
	public final void removeCurrentCard() {
		final CardDatabase db = CardDatabase.getInstance(context); //make sure we can access the card database as well, abort if not.
		if (db == null) {
			return;
		}
		
		if (card != null) {
			db.removeCardIfInactive(card.getConfName());
		}
	}
	
	//set this session's device id on all cards of type 2.
	public final void resetCardStatus(final CardDatabase db) {		
		// Rewrites only the UUID column, for every row of type 2, with this session's device id.
		final SQLiteDatabase database = db.openDatabase();
		
		if (database != null) {
			final ContentValues values = new ContentValues();
			values.put(CardDatabase.uuidColumn, deviceId);				
				
			try {
				database.update(CardDatabase.tableName, values, CardDatabase.typeColumn + " = ?", new String[] {String.valueOf(2)});
			} finally {
				db.closeDatabase(database);
				db.dirty = true;
				db.cachedCards = null;
			}
		}
	}
	
	//remove the cards received in this session from the database.
	public final void removeCards() {
		final CardDatabase db = CardDatabase.getInstance(context); //make sure we can access the card database as well, abort if not.
		if (db == null) {
			return;
		}
		
		if (cards != null) {
			for(Object o : cards) {
				final Vcard card = (Vcard)o;
				
				// Null cards, missing cards and cards not of type three are skipped, and
				// removeCardIfInactive keeps any that are active.
				if (card == null || !db.cardExists(card.getConfName()) || !db.isTypeThree(card.getConfName())) {
					continue;					
				}
				
				db.removeCardIfInactive(card.getConfName());
			}
		}
	}
	
	//wipe the session key and the card in the session (if any) from memory.
	public final void wipeSecrets() {
		if (sessionKey != null) {
			// The key array is final, so it is overwritten in place with random bytes; later
			// decryption in this session no longer yields the plaintext.
			Util.fillRandomBytes(sessionKey);
		}
		
		if (card != null) {
			if (card.id != null && card.id.length() > 0) {
				Util.fillRandomChars(card.id);
			}
			
			if (card.confName != null && card.confName.length() > 0) {
				Util.fillRandomChars(card.confName);
			}
			
			if (card.name != null && card.name.length() > 0) {
				Util.fillRandomChars(card.name);
			}
			
			if (card.data != null && card.data.length() > 0) {
				Util.fillRandomChars(card.data);
			}
			
			if (card.siteCode != null && card.siteCode.length() > 0) {
				Util.fillRandomChars(card.siteCode);
			}
			
			if (card.key != null && card.key.length() > 0) {
				Util.fillRandomChars(card.key);
			}
			
			if (card.altKey != null && card.altKey.length() > 0) {
				Util.fillRandomChars(card.altKey);
			}
		}
	}
	
	public final void markFirstRunDone() {
		// -1 marks the flag as not yet read. It is loaded once from preferences and then kept in
		// memory.
		if (InstallTimeStore.firstRunState == -1) {
			InstallTimeStore.firstRunState = context.getSharedPreferences(InstallTimeStore.PREFS_NAME, Context.MODE_PRIVATE).getBoolean(InstallTimeStore.firstRunKey, false) ? 1 : 0;
		}
		
		boolean hasRun = InstallTimeStore.firstRunState == 1 ? true : false;
		
		if (!hasRun) {
			final SharedPreferences.Editor editor = context.getSharedPreferences(InstallTimeStore.PREFS_NAME, Context.MODE_PRIVATE).edit();
			editor.putBoolean(InstallTimeStore.firstRunKey, true);
			// apply writes asynchronously, while the in-memory state set below is what later calls
			// read.
			editor.apply();
			
			InstallTimeStore.firstRunState = 1;
		}
	}
}
