/*
 * Keeps a reference to its owning bridge and adds nothing else.
 */
package app.service.bridge;

class IdleCallbackImpl implements IdleCallback {
    final MessageBridge owner;

    IdleCallbackImpl(MessageBridge owner) {
        this.owner = owner;
    }


}
