package listener; public interface BaseListener {}
