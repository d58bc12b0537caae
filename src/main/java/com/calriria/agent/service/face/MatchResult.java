package com.calriria.agent.service.face;

import java.io.Serializable;

/**
 * Payload of the face-match answer (LOGIN_FACE). The app only hands the parsed answer on in
 * EventMessage.FaceMatchEvent; no field of it is read yet.
 */
public class MatchResult implements Serializable {
}
