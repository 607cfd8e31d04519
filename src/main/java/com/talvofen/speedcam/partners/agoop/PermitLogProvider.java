/*
 * Inherits all behaviour from the library's abstract permit-log provider unchanged.
 */
package com.talvofen.speedcam.partners.agoop;

import jp.co.agoop.networkconnectivity.lib.util.AbstractPermitLogProvider;

public class PermitLogProvider extends AbstractPermitLogProvider {}
