<!-- Stand-in for the boot service's descriptor, served by stubs/boot-server: names the stand-in application's jars in stubs/www/app. -->
<boot release="1.0" applet="standin.StandInApplication" codebase="http://127.0.0.1:8000/app" archives="standin.jar" modules="standin-module.jar" libraries="standin-library.jar" preferences="" java="17"/>
