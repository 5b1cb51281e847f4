/*
 * Handles phone-state broadcasts. When the state is ringing and a number is present, it scans
 * every stored contact for a Blacklist row whose number matches the caller. On the first match it
 * ends the call through TelecomManager, records a History row stamped with the current time, and
 * stops.
 */
package global.callblacklistcallblocker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telecom.TelecomManager;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;

/**
 * Ends a ringing call from a blacklisted number, logs it as a History row and announces it with a
 * broadcast whose action is this class's name, so an open history list refreshes.
 */
public class CallStateReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        String number = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
        // Only the ringing state with a known number goes on; idle and offhook broadcasts, and
        // broadcasts with no number, return at once.
        if (!TelephonyManager.EXTRA_STATE_RINGING.equals(
                intent.getStringExtra(TelephonyManager.EXTRA_STATE)) || number == null)
        {
            return;
        }

        ContactDao contactDao = new ContactDao(context);
        for (Contact contact : contactDao.getAllContacts())
        {
            // PhoneNumberUtils.compare tolerates formatting differences, as in MainModelImpl.
            if (contact.type.equals("Blacklist") && PhoneNumberUtils.compare(contact.number, number))
            {
                ((TelecomManager) context.getSystemService(Context.TELECOM_SERVICE)).endCall();
                // The History row takes the blacklist entry's name but keeps the number as the
                // caller sent it, for example "(555) 123-4567" for a stored "5551234567".
                contactDao.insertContact(new Contact(contact.name, number,
                        System.currentTimeMillis(), "History"));
                context.sendBroadcast(new Intent(CallStateReceiver.class.getName()));
                // Because the method returns after the first match, a number listed twice is ended
                // and logged once.
                return;
            }
        }
    }
}
