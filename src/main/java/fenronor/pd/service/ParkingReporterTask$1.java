package fenronor.pd.service;

/**
 * Declares an empty package-private class with no fields or methods.
 */
class ParkingReporterTask$1 {}
