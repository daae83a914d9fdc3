/*
 * Binder for HelpService that starts or stops BestvService using the hosting service's base
 * context. StrongServiceStub routes transaction codes 1 and 2 to these two methods.
 */
package com.lanvezo.app.service;

import android.content.Intent;

final class StopStartHelper extends StrongServiceStub {

    final HelpService service;


    StopStartHelper(HelpService service) {
        this.service = service;
    }

    @Override
    public final void stopBestvService() {

        Intent stopIntent = new Intent(service.getBaseContext(),BestvService.class);
        service.getBaseContext().stopService(stopIntent);

    }

    @Override
    public final void startBestvService() {
        Intent startIntent = new Intent(service.getBaseContext(),BestvService.class);
        service.getBaseContext().startService(startIntent);

    }
}
