package com.mellarel.app.mysanofi_workplace.JavaBridgeCustoms;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;

import java.util.ArrayList;
import java.util.Iterator;

/*
Classe qui gère une queue
*/
public class Queue {
    ////////////////////////////////////////////////////////////////////////////////
    /////////////////////////// ATTRIBUTES /////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////
    public final ArrayList items;
    /**
     * -1 means no packet is currently handed to JS. peek sets it to the peeked index, and remove
     * and clear set it back to -1.
     */
    public int peekIndex = -1;
    ////////////////////////////////////////////////////////////////////////////////
    /////////////////////////// CONSTRUCTOR /////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////
    public Queue(){
        this.items = new ArrayList();
    }


    ///////////////////////////////////////////////////////////////////////////////
    /////////////////////////// Methodes D'OPERATION ////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////////
    /*
    Retourne le paquet consulté par l'indice. Peut géré des objet vides.
    */
    public WritableMap peek(int _index){
        // ArrayList.get throws IndexOutOfBoundsException for an index outside 0..size-1, before
        // the null check runs.
        if(this.items.get(_index) != null){
            peekIndex = _index;
            return (WritableMap) this.items.get(_index);
        }
        return null;
    }


    /*
    Retourne le prochain paquet en tête de la pile et le supprime de la queue
    Peut géré des objet vides.
    */
    public WritableMap remove(){
        if(!(this.isEmpty()) ){
            // Resetting the busy flag on removal lets a later store send at once. Once the queue
            // is empty, a send is needed to mark it busy again.
            peekIndex = -1;
            return (WritableMap) this.items.remove(0);
        }
        return null;
    }

    /*
    Retourne le prochain paquet en tête de la pile
    Peut géré des objet vides.
    */
    public WritableMap peek(){
        if(!(this.isEmpty()) ){
            // Peeking the head is what marks the queue as being processed. isBeingPeeked stays
            // true until remove or clear.
            peekIndex = 0;
            return (WritableMap) this.items.get(0);
        }
        return null;
    }

    /*
    Supprime le paquet à l'indice donnée
    Peut géré des objet vides.
    */
    public WritableMap remove(int _index){
        if(this.items.get(_index) != null){
            peekIndex = -1;
            return (WritableMap) this.items.remove(_index);
        }
        return null;
    }



    /*
    Ajoute un paquet dans la pile
    Peut géré des objet vides.
    */
    public boolean add (WritableMap _newAction){
        // Adding never touches peekIndex, so adding alone does not make the queue busy.
        return this.items.add(_newAction);
    }


    ////////////////////////////////////////////////////////////////////////////////
    /////////////////////////// Methodes DE CONDITION ////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////
    /*
    Supprime toutes les commmandes dans la queue
    Peut géré des objet vides.
    */
    public void clear(){
        this.items.clear();
        peekIndex = -1;
    }


    /*
    Recherche si la queue contient un évènement de code
    */
    public boolean contains(String _code){
        Iterator iterator = this.items.iterator();
        while (iterator.hasNext()) {
            ReadableMap writableMap = (WritableMap) iterator.next();
            // Entries are matched on their "code" string, the key every stored packet carries.
            // Entries without a "code" value are skipped.
            if(writableMap.getString("code") != null ){
                if (writableMap.getString("code").equals(_code)) {
                    return true;
                }
            }
        }
        return false;
    }

    /*
    Retourne vrais si la queue est encours de traitement dans le JS
    */
    public boolean isBeingPeeked(){
        // True from the first peek until the next remove or clear, whatever the queue size.
        return peekIndex != -1;
    }
    /*
    Retourne vrai si la pile est vide
    */
    public boolean isEmpty(){
        return this.items.size() == 0;
    }

    /*
    Retourne la taille de la Queue
    */
    public int size(){
        return this.items.size();
    }

}
