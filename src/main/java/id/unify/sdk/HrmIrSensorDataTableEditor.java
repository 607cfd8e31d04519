package id.unify.sdk;

/** The grip table's editor for the hrm_ir table, which has the same columns. */
class HrmIrSensorDataTableEditor extends GripSensorDataTableEditor {
    @Override
    public String getSensorName() {
        return Identifier.HRM_LED_IR_SENSOR_DATA_COLLECTOR.getSensorName();
    }
}
