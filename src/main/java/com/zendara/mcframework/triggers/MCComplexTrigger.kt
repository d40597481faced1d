/*
 * MCComplexTrigger combines several triggers with a logical AND and adds rate limiting. After a
 * successful fire, the same device (serial compared ignoring case) must wait
 * sameDeviceMinimumDelay and any other device must wait newDeviceMinimumDelay before it can fire
 * again. Only an evaluation that passes both the delay check and every child trigger records the
 * fire time and serial. Callers can edit the child list at either end or remove entries from it.
 */
package com.zendara.mcframework.triggers

import com.zendara.mcframework.MCDevice
import com.zendara.mcframework.MCFramework

import java.util.Date

class MCComplexTrigger(
    private var triggers: ArrayList<MCTrigger>,
    private var newDeviceMinimumDelay: Long,
    private var sameDeviceMinimumDelay: Long): MCTrigger(){

    /**
     * Delays are in milliseconds: 2 s for a new device and 10 s for the device that last fired.
     */
    constructor(triggers: ArrayList<MCTrigger>): this(triggers, newDeviceMinimumDelay = 2000, sameDeviceMinimumDelay = 10000)

    /**
     * Starts null, so the first evaluation passes the delay check whatever the delays are.
     */
    private var lastFireTime: Date? = null

    private var lastSerialNumber: String = ""

    init {
        ArrayList<MCTrigger>()

        MCFramework.sharedFramework()?.logOutput("MCComplexTrigger : init called")
    }
    fun appendOperation(trigger: MCTrigger) {
        triggers.add(trigger)
    }

    override fun evaluate(device: MCDevice): Boolean {

        if (triggers.size <= 0) {
            MCFramework.sharedFramework()?.logOutput("MCComplexTrigger : evaluate() triggers.size is zero")
            return false
        }

        // Precondition: the device must have a serial number, because !! throws otherwise.
        val deviceSerialNumber = device.serialNumber!!
        var minimumDelay = newDeviceMinimumDelay

        // The device that fired last waits for its own minimum delay
        if(deviceSerialNumber.equals(lastSerialNumber, true)) {
            minimumDelay = sameDeviceMinimumDelay
            MCFramework.sharedFramework()?.logOutput("MCComplexTrigger : "+String.format("shouldFireWithinTimeInterval SAME DEVICE: %s", deviceSerialNumber))
        }


        // With a fire at time t, another device at t+1500 ms is rejected (1500 < 2000), one at
        // t+2000 passes, and the same device is rejected until t+10000.
        val shouldFireWithinTimeInterval=if( lastFireTime == null || System.currentTimeMillis()-lastFireTime!!.time >= minimumDelay )  {
            MCFramework.sharedFramework()?.logOutput("MCComplexTrigger : "+String.format("shouldFireWithinTimeInterval RETURNING TRUE"))
            true} else {
            MCFramework.sharedFramework()?.logOutput("MCComplexTrigger : "+String.format("shouldFireWithinTimeInterval Not enough time (%s) has passed", minimumDelay.toString()))
            false
        }

        if(!shouldFireWithinTimeInterval){
            MCFramework.sharedFramework()?.logOutput("MCComplexTrigger : evaluate() shouldFireWithinTimeInterval is false")
            return false
        }

        // Stops at the first failing child, so later children aren't evaluated, and a rejected
        // call leaves lastFireTime and lastSerialNumber unchanged.
        for (step in triggers) {
            if (!step.evaluate(device)){
                MCFramework.sharedFramework()?.logOutput("MCComplexTrigger : evaluate() trigger false")
                return false
            }

        }
        lastFireTime = Date()
        lastSerialNumber = device.serialNumber ?: ""
        return true
    }

    /**
     * Passes release on to every child trigger in list order.
     */
    override fun release() = triggers.forEach(MCTrigger::release)

    fun prependOperation(trigger: MCTrigger) {
        triggers.add(0, trigger)
    }

    fun removeOperation(trigger: MCTrigger) {
        class ComplexTriggerRemover(private val trigger : MCTrigger) : (MCTrigger) -> Boolean {
            override fun invoke(candidate: MCTrigger): Boolean {
                return candidate == trigger
            }

        }

        // Removes every entry equal to trigger, so all duplicates go, and an absent trigger leaves
        // the list unchanged.
        triggers.removeAll(ComplexTriggerRemover(trigger))

    }
}
