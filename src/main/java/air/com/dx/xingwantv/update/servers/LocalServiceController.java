package air.com.dx.xingwantv.update.servers;

public class LocalServiceController {

}
