/*
 * Wrapper whose data field holds the ExtremeScenario payload and stays null until assigned.
 */
package com.quaroza.stock.data

class ExtremeScenarioResponse {
    var data: ExtremeScenario? = null
}
