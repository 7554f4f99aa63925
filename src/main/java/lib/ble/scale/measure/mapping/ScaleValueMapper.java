package lib.ble.scale.measure.mapping;

/**
 * Maps the state and user-slot values of broadcast scales to the SDK's own: scale state 1
 * (weighing) = 6, 2 (measuring impedance) = 7, 3 (done) = 9. Protocol 1 counts states from 0 and
 * user slots from 1; protocol 0 counts states from 1 and slots from 0.
 */
public class ScaleValueMapper {

    public static int toState(int scaleState) {
        switch (scaleState) {
            case 1:
                return 6;
            case 2:
                return 7;
            case 3:
                return 9;
            default:
                return 0;
        }
    }

    public static int toStateByProtocol(int scaleState, int protocolType) {
        return protocolType == 1 ? toState(scaleState + 1) : toState(scaleState);
    }

    public static int toUserPosition(int userPosition) {
        return Math.max(0, userPosition - 1);
    }

    public static int toUserPositionByProtocol(int userPosition, int protocolType) {
        return protocolType == 1 ? userPosition : toUserPosition(userPosition);
    }
}
